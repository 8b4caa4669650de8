/*
 * Checks the launcher's canvas-drawn UI by rendering real frames under Robolectric's native
 * graphics at 1280×720 landscape mdpi, where one dp is one pixel, so region bounds and sampled
 * pixels sit at fixed coordinates. Drawing a frame also fills SceneView's list of hit regions, so
 * the helpers draw before they look up a region and then send synthetic MotionEvents at its
 * centre. Tests cover the screen chosen by the saved theme at start, moving between screens and
 * back, touch dispatch, the volume slider and garage controls, and pixel checks on several drawing
 * routines, one of which sets static state it must put back.
 */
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

import java.util.List;

import app.obd.ObdConnector;
import app.render.BackgroundTask;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.PathParser;
import launcher.map.ThemeColors;
import app.ui.StudioScreen;
import app.ui.HudRenderer;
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
        // Laid out to the bitmap's size so that drawing and hit regions share the same 1280×720
        // coordinates.
        a.sceneView.layout(0, 0, 1280, 720);
        Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        a.sceneView.draw(new Canvas(b));
        return b;
    }

    private static HitRegion region(MainActivity a, String id) {
        // Regions are rebuilt on each draw, so a fresh frame is drawn before they are searched.
        frame(a);
        for (Object o : a.sceneView.regions) {
            if (((HitRegion) o).id.equals(id)) return (HitRegion) o;
        }
        // An id that was not drawn fails the test and names the region.
        throw new AssertionError("no region " + id);
    }

    private static void touch(MainActivity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta keys held.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        a.sceneView.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once it has been dispatched.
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
        // commit so the theme is stored before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", Activity.MODE_PRIVATE)
                .edit().putString("theme", "velocity").commit();
        assertTrue(launch().sceneView.screen instanceof VelocityScreen);
        RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", Activity.MODE_PRIVATE)
                .edit().putString("theme", "studio").commit();
        assertTrue(launch().sceneView.screen instanceof StudioScreen);
        // drawScene must report success for the studio day scene.
        assertTrue(app.render.SceneLoader.drawScene(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), "studio_day"));
    }

    @Test
    public void eachScreenOpensFromItsCommandAndBackReturnsHome() {
        MainActivity a = launch();
        Screen home = a.sceneView.screen;
        a.openObd();
        assertTrue(a.sceneView.screen instanceof ObdScreen);
        a.onBackPressed();
        // assertSame: Back restores the very same home Screen instance, not a new one.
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
        // A pixel near the top and one lower down must differ, so the frame is not one flat
        // colour.
        assertNotEquals(b.getPixel(640, 40), b.getPixel(640, 600));
        Screen home = a.sceneView.screen;
        // A tap at 450,200, a point the test treats as lying outside every button, must leave the
        // screen unchanged.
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
        // Volume starts at 0, so reaching the maximum shows the drag set it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        HitRegion slider = region(a, "au-vol");
        touch(a, MotionEvent.ACTION_DOWN, slider.bounds.left + 2, slider.bounds.centerY());
        // No ACTION_UP is sent: the move alone must set the volume, and the slider's right end
        // maps to the stream's maximum.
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
        // Back from the store must leave it.
        assertFalse(a.sceneView.screen instanceof ThemeStorePage);
        a.openLicence();
        tap(a, "enter");
        // The licence screen's enter button opens a popup.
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
        // Touches 4 px inside the hue bar's right end; any change of customHue passes, and the
        // failure message gives the value that stayed.
        touch(a, MotionEvent.ACTION_DOWN, hue.bounds.right - 4, hue.bounds.centerY());
        touch(a, MotionEvent.ACTION_UP, hue.bounds.right - 4, hue.bounds.centerY());
        if (g.customHue == before) fail("hue stayed " + before);
    }

    @Test
    public void cityBlocksFollowTheSeededLayout() {
        Bitmap b = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        // Builds the city path from seed 0 and fills it with a default Paint, which draws in
        // opaque black.
        new Canvas(b).drawPath((Path) new BackgroundTask(0).invoke(), new Paint());
        assertEquals(Color.BLACK, b.getPixel(140, 217)); // the unsplit block at x 120, y 192
    }

    @Test
    public void cardBorderIgnoresTheColourLeftOnTheStrokePaint() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // drawRing leaves a fully transparent colour on the stroke paint; the card drawn next must
        // still take its border colour from the ButtonStyle.
        DrawUtils.drawRing(50, 50, 10, 1, 0x00FFFFFF, c);
        DrawUtils.drawStyledCard(c, null, 0, 0, 100, 100, 0, new ButtonStyle(0, 0, 0, Color.RED, Color.RED, 0));
        // The pixel at the middle of the top edge must be the style's red.
        assertEquals(Color.RED, b.getPixel(50, 0));
    }

    @Test
    public void pathDataWithStrayNumbersEnds() throws InterruptedException {
        // One path has numbers after Z and the other an X command; parsing both must return rather
        // than run on.
        Thread t = new Thread(() -> PathParser.parsePath("M0 0L10 0Z5 5").addPath(PathParser.parsePath("M0 0X5 5")));
        t.setDaemon(true); // a hang must not keep the test run alive
        t.start();
        // Waits up to 10 s; a thread still alive after that means parsing did not end.
        t.join(10000);
        assertFalse(t.isAlive());
    }

    @Test
    public void obdShowsFourFullCardsAndTheSpeedDialReaches200() {
        MainActivity a = launch();
        a.openObd();
        // ObdConnector's fields are static and are read by the OBD screen when it draws.
        ObdConnector.status = "live";
        ObdConnector.speed = 200;
        // The point at fraction 1 on the dial centred at 1056,286 with radius 150 is the end of
        // the scale, which speed 200 must reach; that pixel must be white.
        float[] end = HudRenderer.dialPoint(1056, 286, 150, 1f);
        assertEquals(Color.WHITE, frame(a).getPixel((int) end[0], (int) end[1]));
        ((ObdScreen) a.sceneView.screen).selectedTab = "codes";
        ObdConnector.storedCodes = List.of("P0171", "P0420", "P0300", "P0128");
        int fourth = frame(a).getPixel(440, 620); // the fourth card's severity pill
        ObdConnector.storedCodes = List.of("P0171", "P0420", "P0300", "P0128", "P0101", "P0102", "P0113", "P0117", "P0118", "P0122");
        // The same pixel drawn with ten codes must equal the one drawn with four, so more codes
        // leave the fourth card unchanged.
        int withTen = frame(a).getPixel(440, 620);
        // The statics are restored before the assertion, so a failing check does not leave live
        // OBD data for later tests.
        ObdConnector.status = "off";
        ObdConnector.speed = -1;
        ObdConnector.storedCodes = List.of();
        assertEquals(fourth, withTen);
    }

    @Test
    public void velocityDayGaugeSweepsInTheDayAccent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", Activity.MODE_PRIVATE)
                .edit().putString("theme", "velocity").putString("mode", "day").commit();
        MainActivity a = launch();
        // The speed set on the tracker is read when the frame is drawn.
        a.speedTracker.speedKmh = 50;
        assertEquals(ThemeColors.shadowColor, frame(a).getPixel(454, 318)); // the sweep at 180°, 25 km/h
    }
}
