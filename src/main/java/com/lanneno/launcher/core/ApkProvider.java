/*
 * Serves files from the app's cache "update" folder to other apps as read-only APK content. Every
 * request URI goes through getUpdateFile, which maps the URI's last path segment to an existing
 * file in that folder. openFile returns a read-only descriptor for that file, and query reports
 * its name and size in one row. Insert, update and delete change nothing, so what sits in the
 * folder is decided outside this provider.
 */
package com.lanneno.launcher.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

public final class ApkProvider extends ContentProvider {
  // Resolves the URI's last segment to an existing file in the cache "update" folder,
  // rejecting names that could escape that folder.
  public final File getUpdateFile(Uri uri) {
    Context context = getContext();
    // getContext is null until the provider is attached, so no folder can be resolved before then.
    if (context == null) {
      return null;
    }
    String fileName = uri.getLastPathSegment();
    if (fileName == null) {
      return null;
    }
    // The last segment is already decoded, so an encoded slash would arrive here as '/'.
    if (fileName.indexOf('/') >= 0) {
      return null;
    }
    // Any "..", even one inside a name such as "a..apk", is refused.
    if (fileName.contains("..")) {
      return null;
    }
    File updateDir = new File(context.getCacheDir(), "update");
    File file = new File(updateDir, fileName);
    if (file.exists()) {
      return file;
    }
    return null;
  }

  /** @noinspection NullableProblems*/
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  /** @noinspection NullableProblems */
  @Override
  public String getType(Uri uri) {
    // Every URI gets the APK type, including URIs that resolve to no file.
    return "application/vnd.android.package-archive";
  }

  /** @noinspection NullableProblems */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /** @noinspection NullableProblems */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    File file = getUpdateFile(uri);
    if (file != null) {
      // The mode argument is not consulted, so callers always get read-only access.
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
    throw new FileNotFoundException(uri.toString());
  }

  /** @noinspection NullableProblems */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    File file = getUpdateFile(uri);
    if (file == null) {
      return null;
    }
    if (projection == null) {
      // A null projection means the two standard columns.
      projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
    }

    Collection<Object> values = new ArrayList<>(projection.length);
    for (String proj : projection) {
      Object value;
      if (OpenableColumns.DISPLAY_NAME.equals(proj)) {
        value = file.getName();
      } else if (OpenableColumns.SIZE.equals(proj)) {
        value = file.length();
      } else {
        // Unknown columns stay in the cursor with a null value; for example, the projection {SIZE,
        // "x"} gives the row {file length, null}.
        value = null;
      }
      values.add(value);
    }

    MatrixCursor cursor = new MatrixCursor(projection, 1);
    Object[] rowData = values.toArray(new Object[0]);
    cursor.addRow(rowData);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
