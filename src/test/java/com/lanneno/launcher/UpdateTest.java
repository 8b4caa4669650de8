/*
 * Tests self-update against a local update-host stub on a free loopback port. The stub's manifest
 * URL is stored under "updateUrl" before the activity launches, so the check made at start hits
 * the stub. UpdateManager keeps its status and the popup list in static state, so each test resets
 * them first. The tests cover version and SDK filtering, skipping a version, download and install
 * through ApkProvider, and refusal of a file that no longer matches its checksum.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.obd.UpdateManager;
import app.render.BackgroundTask;
import app.ui.PopupDialog;
import com.lanneno.launcher.core.ApkProvider;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.UpdateHostStub;

/** Self-update against the update-host stand-in; the installed build is versionCode 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private UpdateHostStub host;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port; port() reports it for the URL below.
        host = UpdateHostStub.start(0);
        // Status is static and survives from earlier tests in the same JVM.
        UpdateManager.status = "idle";
        PopupDialog.Companion.getActivePopups().clear(); // left by an earlier test's activity
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", 0);
        // commit writes synchronously, so the URL is in place before the activity's start-time
        // check reads it.
        prefs.edit().putString("updateUrl", "http://127.0.0.1:" + host.port() + "/update.json").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(); // the check made at start
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Lets the updater's worker finish, then runs what it posted to the main thread. */
    private static void settle() throws Exception {
        // Blocks until this empty task has run on the worker, then idling the main looper runs
        // whatever the update work posted there.
        UpdateManager.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String check() throws Exception {
        // A one-element array lets the lambda store the reported status, since captured locals
        // must be effectively final.
        String[] heard = {null};
        UpdateManager.checkForUpdate(true, status -> heard[0] = (String) status);
        settle();
        return heard[0];
    }

    @Test
    public void checkAgainstHost() throws Exception {
        // The host offers version 2 against the installed version 1, so the check at start finds
        // an update.
        assertEquals("available", UpdateManager.status);
        assertEquals(2, UpdateManager.latestVersion);
        // The pill's skip keeps this version hidden.
        new BackgroundTask(6).invoke();
        assertEquals(2, prefs.getInt("updSkip", 0));

        // Equal to the installed versionCode 1, so nothing is newer.
        host.versionCode = 1;
        assertEquals("none", check());
        host.versionCode = 3;
        // Version 3 is newer, but a minimum SDK of 99 is above the emulated device's, so it is
        // still reported as none.
        host.minSdk = 99;
        assertEquals("none", check());
    }

    @Test
    public void downloadVerifyAndInstallThroughApkProvider() throws Exception {
        activity.updateTap();
        // The download runs on the worker, so right after the tap the status is still downloading.
        assertEquals("downloading", UpdateManager.status);
        settle();
        assertEquals("ready", UpdateManager.status);
        assertEquals(1f, UpdateManager.progressPercent, 0f);

        // With the file ready, a second tap launches the installer instead of downloading again.
        activity.updateTap();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        // The provider is registered under the authority the install URI actually carries, so the
        // read below goes through the same path the installer would use.
        ApkProvider provider = Robolectric.setupContentProvider(ApkProvider.class, uri.getAuthority());
        try (ParcelFileDescriptor pfd = provider.openFile(uri, "r");
                InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
            assertArrayEquals(Files.readAllBytes(host.apk.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void damagedDownloadIsRefused() throws Exception {
        // The file changes after the manifest gave its checksum.
        try (FileOutputStream out = new FileOutputStream(host.apk, true)) {
            out.write(new byte[] {1, 2, 3});
        }
        activity.updateTap();
        settle();
        // Besides the error status and message, the bad file is deleted and exactly one popup
        // reports it.
        assertEquals("error", UpdateManager.status);
        assertEquals("The download was damaged — please try again.", UpdateManager.errorMessage);
        assertFalse(UpdateManager.getApkFile().exists());
        assertEquals(1, PopupDialog.Companion.getActivePopups().size());
    }
}
