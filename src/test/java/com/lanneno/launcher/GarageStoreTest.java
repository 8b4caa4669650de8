/*
 * Drives the launcher's customisation screens through their touch regions in Robolectric. Each
 * test launches MainActivity, draws a frame so the scene view rebuilds its regions, then calls a
 * region's click or drag handler just as a touch would. Choices land in the activity's preferences
 * and in static fields such as MapsInitializer.baseColor and WallpaperStore's status, download
 * list and queue, so a second launch in the same test reads back what the first one saved. The
 * online tests point the store URL at a local StoreStub and pump the main looper until background
 * results are posted.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.obd.CarCatalog;
import app.obd.Wallpaper;
import app.obd.ThemePack;
import app.obd.WallpaperStore;
import app.ui.HitRegion;
import app.ui.Scene;
import app.ui.ThemeStorePage;
import launcher.map.MapsInitializer;
import stubs.StoreStub;

/** The garage's Apply, style packs, and the online store against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GarageStoreTest {

    /**
     * WallpaperStore's status and downloaded list are static and outlive each test, so they are
     * reset here; otherwise a leftover "ok" or an old pack list would let waitFor return before a
     * fresh load has happened.
     */
    @Before
    public void resetStore() {
        WallpaperStore.status = "idle";
        WallpaperStore.downloaded.clear();
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume, so the first screen is
        // already showing when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Draws a frame of the current screen and returns its touch regions by id. */
    private static Map<String, HitRegion> frame(MainActivity a) {
        // Lays out at the head unit's 1280×720 and draws into an offscreen bitmap; the draw is
        // what refills sceneView.regions, so regions from an earlier screen are never reused. If
        // two regions share an id, the later one wins in the map.
        a.sceneView.layout(0, 0, 1280, 720);
        a.sceneView.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        Map<String, HitRegion> byId = new HashMap<>();
        for (Object o : a.sceneView.regions) byId.put(((HitRegion) o).id, (HitRegion) o);
        return byId;
    }

    /** Taps the region with this id (a slider is dragged to x). */
    private static void tap(Map<String, HitRegion> regions, String id, float x) {
        HitRegion r = regions.get(id);
        if (r == null) fail("no region " + id);
        // Sliders expose onDrag and get x with the region's vertical centre; every other region is
        // clicked, and x is ignored.
        if (r.onDrag != null) r.onDrag.invoke(x, r.bounds.centerY());
        else r.onClick.invoke();
    }

    private static void tap(MainActivity a, String id) {
        // Redraws first, so the id is looked up on whatever screen is current after earlier taps.
        tap(frame(a), id, 0);
    }

    /** Runs the main looper until done holds (background jobs post their results to it). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows 15 s of real time; each pass sleeps 20 ms so worker threads can run, then idles
        // the main looper so anything they posted executes before done is checked again.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pointStoreAt(MainActivity a, int port) {
        // apply() updates the in-memory preferences at once, so the store's next fetch already
        // sees the stub address.
        a.prefs.prefs.edit().putString("storeUrl", "http://127.0.0.1:" + port + "/store/catalog.json").apply();
    }

    @Test
    public void garageApplySavesAndHomeShowsItAfterRestart() {
        MainActivity a = launch();
        a.openGarage();
        Map<String, HitRegion> garage = frame(a);
        tap(garage, "th-horizon", 0);
        // The x is a third of the way along a track that starts at 940 and is 294 wide; a third of
        // 360 degrees is the hue 120 the assertions below expect.
        tap(garage, "hue", 940 + 294 / 3f);     // custom paint, hue 120
        tap(garage, "seg-FINISH-pearl", 0);
        tap(garage, "seg-DISPLAY MODE-night", 0);
        tap(garage, "acc-gold", 0);
        tap(garage, "car-pick", 0);
        // Tapping car-pick changes the screen, so the picker's regions only exist after a new
        // frame is drawn.
        Map<String, HitRegion> picker = frame(a);
        tap(picker, "pc-aqua", 0);
        tap(picker, "apply", 0);

        assertSame(a.themes.get("horizon"), a.sceneView.getScreen());
        // A second activity rebuilds its state from saved preferences, so each check on b shows
        // the value was persisted and not just held in memory.
        MainActivity b = launch();
        Scene s = MainActivity.buildScene(b);
        assertSame(b.themes.get("horizon"), b.sceneView.getScreen());
        assertEquals("aqua", s.carId);
        assertEquals("custom", s.paintKey);
        assertEquals(Color.HSVToColor(new float[]{120, 0.8f, 0.64f}), s.paint);
        assertEquals("pearl", s.finish);
        assertEquals("night", s.mode);
        assertTrue(s.night);
        assertEquals(CarCatalog.parseAccent(0, "gold"), MapsInitializer.baseColor);
    }

    @Test
    public void stylePackAppliesThemeColourAndWallpaper() {
        MainActivity a = launch();
        a.openStore();
        tap(a, "pk-racer");   // Carbon Racer: onyx, red, built-in carbon wallpaper

        assertEquals("onyx", a.prefs.getTheme());
        assertEquals(CarCatalog.parseAccent(0, "red"), MapsInitializer.baseColor);
        assertEquals("w:carbon", a.prefs.getWallpaper());
        assertNotNull(Wallpaper.bitmap(1280, 720));
        assertEquals("racer", ((ThemeStorePage) a.sceneView.getScreen()).selectedId);
        MainActivity b = launch(); // after a restart the store still marks the pack in use
        b.openStore();
        assertEquals("racer", ((ThemeStorePage) b.sceneView.getScreen()).selectedId);
    }

    @Test
    public void onlineCatalogListsPacksAndDownloadLandsInWallpaperFolder() throws Exception {
        StoreStub store = StoreStub.start(0);
        try {
            MainActivity a = launch();
            pointStoreAt(a, store.port());
            a.openStore();
            tap(a, "tab-online");
            // The catalog fetch runs off the main thread; waitFor keeps pumping until status
            // leaves "loading", whether it ends in "ok" or anything else.
            waitFor(() -> !"loading".equals(WallpaperStore.status));
            assertEquals("ok", WallpaperStore.status);
            List<String> ids = new ArrayList<>();
            for (ThemePack p : WallpaperStore.downloaded) ids.add(p.id);
            assertEquals(List.of("night-drive", "ocean-blue", "ember", "mint-studio"), ids);

            tap(a, "pk-ember");   // premium, not downloaded yet: downloaded first, then applied
            // The tap queues the pack synchronously, so its id is visible before any pumping; the
            // queue empties once the download has finished.
            assertTrue(WallpaperStore.INSTANCE.getQueued().contains("ember"));
            waitFor(() -> WallpaperStore.INSTANCE.getQueued().isEmpty());
            File f = WallpaperStore.fileFor("dl:ember");
            assertTrue(f.exists() && f.getParentFile().getName().equals("wall"));
            assertEquals("dl:ember", a.prefs.getWallpaper());
            assertEquals("onyx", a.prefs.getTheme());
        } finally {
            store.stop();
        }
    }

    @Test
    public void unreachableStoreShowsOfflineAndTryAgainRecovers() throws Exception {
        // Starting and stopping a stub yields a local port that now refuses connections, which
        // gives an unreachable store; the same port is reused below so that retry finds a live
        // server there.
        StoreStub gone = StoreStub.start(0);
        int port = gone.port();
        gone.stop();
        MainActivity a = launch();
        pointStoreAt(a, port);
        a.openStore();
        tap(a, "tab-online");
        waitFor(() -> !"loading".equals(WallpaperStore.status));
        assertEquals("offline", WallpaperStore.status);

        StoreStub back = StoreStub.start(port);
        try {
            tap(a, "retry");
            waitFor(() -> !"loading".equals(WallpaperStore.status));
            assertEquals("ok", WallpaperStore.status);
            assertEquals(4, WallpaperStore.downloaded.size());
        } finally {
            back.stop();
        }
    }

    @Test
    public void wallpaperTabSetsDimAndOwnPhoto() throws Exception {
        MainActivity a = launch();
        a.openStore();
        tap(a, "tab-walls");
        Map<String, HitRegion> walls = frame(a);
        // Drags to three quarters of a track that starts at 380 and is 520 wide; the test expects
        // this to give a dim of 70.
        tap(walls, "dim", 380 + 520 * 0.75f);
        assertEquals(70, a.prefs.getWallDim());
        tap(walls, "wp-photo", 0);   // no own photo yet: the system picker opens
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // An asset image is copied into the cache so the picker result can carry a real file URI.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (InputStream in = a.getAssets().open("wall/coast.webp")) {
            Files.copy(in, picked.toPath());
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The photo is imported in the background, so the test waits on the preference instead of
        // checking straight after the result.
        waitFor(() -> "photo".equals(a.prefs.getWallpaper()));
        assertTrue(WallpaperStore.fileFor("photo").exists());
        assertEquals("photo", Wallpaper.source);
    }
}
