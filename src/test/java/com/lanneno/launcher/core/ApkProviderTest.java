/*
 * Tests ApkProvider, which serves update APKs by name from the cache's "update" directory under
 * the authority in BASE. One test writes a three-byte file and checks the APK MIME type, reading
 * it back, and that a descriptor opened with "rw" still cannot be written. The other checks that
 * encoded slashes, ".." in a name and absent files all give null and FileNotFoundException.
 */
package com.lanneno.launcher.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkProviderTest {

  private static final String BASE = "content://com.lanneno.launcher.apk/";

  private ApkProvider provider() {
    // Registers the provider under the same authority that BASE uses, so the URIs below resolve to
    // it.
    return Robolectric.setupContentProvider(ApkProvider.class, "com.lanneno.launcher.apk");
  }

  @Test
  public void servesUpdateFileReadOnlyWithApkType() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    File dir = new File(ctx.getCacheDir(), "update");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, "app-7.apk"))) {
      out.write(new byte[] {1, 2, 3});
    }
    ApkProvider provider = provider();
    Uri uri = Uri.parse(BASE + "app-7.apk");
    assertEquals("application/vnd.android.package-archive", provider.getType(uri));
    // Although "rw" is requested, the descriptor only needs to be readable for the copy; the next
    // block shows it cannot be written.
    try (ParcelFileDescriptor pfd = provider.openFile(uri, "rw")) {
      File copy = new File(ctx.getCacheDir(), "copy");
      try (ParcelFileDescriptor.AutoCloseInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
        Files.copy(in, copy.toPath());
      }
      assertEquals(3, copy.length());
    }
    try (ParcelFileDescriptor pfd = provider.openFile(uri, "rw");
        FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
      out.write(9);
      // Reached only if the write succeeds, meaning the provider handed out a writable descriptor.
      fail("opened writable");
    } catch (java.io.IOException expected) {
      // read-only
    }
  }

  @Test
  public void refusesEscapingOrMissingNames() {
    ApkProvider provider = provider();
    // These are an encoded slash that climbs out of the directory, ".." inside a name, a file that
    // does not exist, and an encoded slash into a subdirectory; each must be refused by all three
    // entry points.
    for (String name : new String[] {"..%2Fsecret", "a..apk", "missing.apk", "sub%2Fx.apk"}) {
      Uri uri = Uri.parse(BASE + name);
      assertNull(name, provider.getUpdateFile(uri));
      assertNull(name, provider.query(uri, null, null, null, null));
      try {
        provider.openFile(uri, "r");
        fail(name);
      } catch (FileNotFoundException expected) {
        // refused
      }
    }
  }
}
