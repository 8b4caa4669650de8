package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.DashboardRenderer2;
import app.ui.GarageScreen;
import app.ui.HitRegion;
import app.ui.LicenceScreen;
import app.ui.ObdScreen;
import app.ui.PopupDialog;
import app.ui.ReminderDashboard;
import app.ui.Screen;
import app.ui.ThemeStorePage;
import app.ui.VelocityScreen;

/** The start, the screens' dispatch and SceneView's drawing and touch handling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreensTest {

    private static MainActivity launch() {
        PopupDialog.Companion.getActivePopups().clear(); // left by an earlier test's activity
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Draws one frame of the current screen and returns it. */
    private static Bitmap frame(MainActivity a) {
        a.sceneView.layout(0, 0, 1280, 720);
        Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        a.sceneView.draw(new Canvas(b));
        return b;
    }

    private static HitRegion region(MainActivity a, String id) {
        frame(a);
        for (Object o : a.sceneView.regions) {
            if (((HitRegion) o).id.equals(id)) return (HitRegion) o;
        }
        throw new AssertionError("no region " + id);
    }

    private static void touch(MainActivity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        a.sceneView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down and up at the region's centre, as the driver taps it. */
    private static void tap(MainActivity a, String id) {
        HitRegion r = region(a, id);
        touch(a, MotionEvent.ACTION_DOWN, r.bounds.centerX(), r.bounds.centerY());
        touch(a, MotionEvent.ACTION_UP, r.bounds.centerX(), r.bounds.centerY());
    }

    @Test
    public void startShowsTheSavedThemesLayout() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", Activity.MODE_PRIVATE)
                .edit().putString("theme", "velocity").commit();
        assertTrue(launch().sceneView.screen instanceof VelocityScreen);
        RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", Activity.MODE_PRIVATE)
                .edit().putString("theme", "studio").commit();
        assertTrue(launch().sceneView.screen instanceof DashboardRenderer2);
        assertTrue(app.render.SceneLoader.drawScene(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), "studio_day"));
    }

    @Test
    public void eachScreenOpensFromItsCommandAndBackReturnsHome() {
        MainActivity a = launch();
        Screen home = a.sceneView.screen;
        a.openObd();
        assertTrue(a.sceneView.screen instanceof ObdScreen);
        a.onBackPressed();
        assertSame(home, a.sceneView.screen);
        a.openGarage();
        assertTrue(a.sceneView.screen instanceof GarageScreen);
        a.onBackPressed();
        a.openStore();
        assertTrue(a.sceneView.screen instanceof ThemeStorePage);
        a.onBackPressed();
        a.openReminders();
        assertTrue(a.sceneView.screen instanceof ReminderDashboard);
        a.onBackPressed();
        a.openLicence();
        assertTrue(a.sceneView.screen instanceof LicenceScreen);
        a.onBackPressed();
        assertSame(home, a.sceneView.screen);
    }

    @Test
    public void sceneViewDrawsAndOnlyATapInsideAButtonRunsIt() {
        MainActivity a = launch();
        Bitmap b = frame(a);
        assertNotEquals(b.getPixel(640, 40), b.getPixel(640, 600));
        Screen home = a.sceneView.screen;
        touch(a, MotionEvent.ACTION_DOWN, 450, 200);
        touch(a, MotionEvent.ACTION_UP, 450, 200);
        assertSame(home, a.sceneView.screen);
        tap(a, "d-garage");
        assertTrue(a.sceneView.screen instanceof GarageScreen);
    }

    @Test
    public void volumeSliderDragReachesTheMusicStream() {
        MainActivity a = launch();
        AudioManager audio = (AudioManager) a.getSystemService(Activity.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        HitRegion slider = region(a, "au-vol");
        touch(a, MotionEvent.ACTION_DOWN, slider.bounds.left + 2, slider.bounds.centerY());
        touch(a, MotionEvent.ACTION_MOVE, slider.bounds.right, slider.bounds.centerY());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aButtonOnEachScreenReachesItsCommand() {
        MainActivity a = launch();
        tap(a, "d-obd");
        assertTrue(a.sceneView.screen instanceof ObdScreen);
        tap(a, "back");
        tap(a, "d-care");
        assertTrue(a.sceneView.screen instanceof ReminderDashboard);
        tap(a, "back");
        tap(a, "d-garage");
        tap(a, "store");
        assertTrue(a.sceneView.screen instanceof ThemeStorePage);
        tap(a, "back");
        assertFalse(a.sceneView.screen instanceof ThemeStorePage);
        a.openLicence();
        tap(a, "enter");
        assertFalse(PopupDialog.Companion.getActivePopups().isEmpty());
    }

    @Test
    public void garageSwatchStepAndHueChangeItsSelection() {
        MainActivity a = launch();
        a.openGarage();
        GarageScreen g = (GarageScreen) a.sceneView.screen;
        tap(a, "paint-blue");
        assertEquals("blue", g.paintColour);
        tap(a, "pg1");
        assertEquals(1, g.themePage);
        tap(a, "paint-custom");
        int before = g.customHue;
        HitRegion hue = region(a, "hue");
        touch(a, MotionEvent.ACTION_DOWN, hue.bounds.right - 4, hue.bounds.centerY());
        touch(a, MotionEvent.ACTION_UP, hue.bounds.right - 4, hue.bounds.centerY());
        if (g.customHue == before) fail("hue stayed " + before);
    }
}
