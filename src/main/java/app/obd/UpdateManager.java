/*
 * Drives the app's self-update through static state shared by every caller. checkForUpdate skips
 * calls while a check or download is running, throttles automatic checks, reads the installed
 * version code and queues an UpdateChecker on a single background thread. status holds a word such
 * as "checking", "available" or "error", and CardBackdrop.refresh follows changes so the screen
 * can redraw. installUpdate hands the cached APK, whose path getApkFile builds from latestVersion,
 * to the system installer. isChecksumValid compares a file's SHA-256 with expectedSha256.
 */
package app.obd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.launcher.delegates.ValueFormatter;
import app.ui.CardBackdrop;

import com.lanneno.launcher.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.FilesKt;
import kotlin.io.CloseableKt;

/** The app's own updater. */
public final class UpdateManager {

    /**
     * Must be assigned first: checkForUpdate quietly returns while it is null, and getApkFile
     * would throw.
     */
    public static Context appContext;
    public static AppPrefs prefs;
    /**
     * A single thread runs queued update checks one at a time, in the order they were submitted.
     */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile, so a status written on one thread is seen by the others.
     */
    public static volatile String status = "idle";
    public static String errorMessage = "";
    public static float progressPercent = 0f;
    public static String message = "";
    public static int latestVersion = 0;
    public static String downloadUrl = "";
    public static String releaseNotes = "";
    public static String expectedSha256 = "";
    public static long downloadSize = 0;

    public static void checkForUpdate(final boolean force, final Callbacks.ResultCallback callback) {
        if (appContext == null) return;
        final AppPrefs p = prefs;
        if (p == null) return;
        // Returns without calling the callback while a check or download is in progress.
        if ("checking".equals(status) || "downloading".equals(status)) return;
        // Automatic checks run at most every 12 hours
        boolean throttled = !force && (System.currentTimeMillis() - p.prefs.getLong("updAt", 0L)) < 12L * 60 * 60 * 1000;
        if (throttled) {
            if (callback != null) callback.onResult(status);
            return;
        }
        status = "checking";
        CardBackdrop.refresh();
        long current = 0L;
        try {
            android.content.pm.PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // getLongVersionCode exists from API 28 on. If the lookup fails, current stays 0.
            current = android.os.Build.VERSION.SDK_INT >= 28 ? pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
        }
        worker.execute(new UpdateChecker(current, p, callback));
    }

    public static void installUpdate(MainActivity activity) {
        File apk = getApkFile();
        // Without the cached file, status goes back to "available" rather than opening the
        // installer.
        if (!apk.exists()) {
            status = "available";
            CardBackdrop.refresh();
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                i.setDataAndType(Util.FileUris.uriForFile(activity, apk), "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Older installers need a world-readable copy outside the private cache
                File dir = activity.getExternalFilesDir(null);
                if (dir == null) dir = activity.getCacheDir();
                File pub = new File(dir, apk.getName());
                // The copy is skipped only when the file there already has the expected checksum.
                if (!isChecksumValid(pub)) {
                    FilesKt.copyTo(apk, pub, true, 8 * 1024);
                }
                // setReadable(true, false) makes the copy readable by every app, including the
                // installer.
                pub.setReadable(true, false);
                i.setDataAndType(Uri.fromFile(pub), "application/vnd.android.package-archive");
            }
            // NEW_TASK starts the installer in its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (Exception e) {
            // Any failure to build or start the intent leaves the updater in the "error" state
            // with this message.
            errorMessage = "Couldn't open the installer.";
            status = "error";
            CardBackdrop.refresh();
        }
    }

    public static File getApkFile() {
        // appContext must be set before this is called, or getCacheDir throws.
        Context context = appContext;
        File dir = new File(context.getCacheDir(), "update");
        dir.mkdirs();
        // The name depends on latestVersion, so it must be set before the download and install
        // steps call this. While it is 0, the path ends in LanneNo-0.apk.
        return new File(dir, "LanneNo-" + latestVersion + ".apk");
    }

    /** Fails when no full SHA-256 hex digest is known. */
    public static boolean isChecksumValid(File f) {
        // Files under 1000 bytes are rejected without hashing.
        if (!f.exists() || f.length() < 1000) return false;
        if (expectedSha256 == null || expectedSha256.length() != 64) return false;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            FileInputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            } catch (Throwable t) {
                // closeFinally closes the stream and adds any close failure to t as suppressed
                // before t is rethrown.
                CloseableKt.closeFinally(in, t);
                throw t;
            }
            CloseableKt.closeFinally(in, null);
            // String equals is case-sensitive, so expectedSha256 must match the formatter's hex
            // output exactly.
            return expectedSha256.equals(Util.HexUtils.joinToString(md.digest(), new ValueFormatter(12)));
        } catch (Exception e) {
            // Any I/O or digest error counts as a mismatch.
            return false;
        }
    }
}
