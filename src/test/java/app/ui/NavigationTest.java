/*
 * Checks the map and navigation commands of MainActivity under Robolectric against two local HTTP
 * servers, one for place search and one for routing; their URLs go into the "lanneno" preferences
 * before each test. Searches and routes finish in the background and post to the main looper, so
 * waitFor idles the looper until a condition holds. fix feeds built GPS fixes straight into the
 * activity's speed tracker. NavGuidance, PlaybackTracker and MapsInitializer keep static state,
 * which setUp resets so test order does not matter.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.obd.NavGuidance;
import app.obd.PlaceSearch;
import app.obd.PlaybackTracker;
import app.obd.RoutePath;

import com.lanneno.launcher.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import launcher.map.MapsInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import stubs.MapsHostStub;
import stubs.PlaceSearchStub;
import stubs.RouteStub;

/** The map and navigation jobs, from MainActivity's commands against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private PlaceSearchStub search;
    private RouteStub routes;

    @Before
    public void setUp() throws Exception {
        // The servers start with 0, and the port read back from port() goes into the URLs, so no
        // test relies on a fixed port.
        search = PlaceSearchStub.start(0);
        routes = RouteStub.start(0);
        // commit writes synchronously, so the URLs are stored before any activity reads them.
        prefs().edit()
                .putString("searchUrl", "http://127.0.0.1:" + search.port() + "/search")
                .putString("routeUrl", "http://127.0.0.1:" + routes.port() + "/route")
                .commit();
        // Process-wide state a previous test may have left.
        MapsInitializer.initialized = false;
        NavGuidance.INSTANCE.setListener(null);
        NavGuidance.INSTANCE.reset();
        PlaybackTracker.mapSnapshots.clear();
        PlaybackTracker.mapSnapshotTags.clear();
        PlaybackTracker.lastFixTime = 0L;
    }

    @After
    public void tearDown() {
        // Both servers are stopped after each test.
        search.stop();
        routes.stop();
    }

    @Test
    public void nearbyListsTheNearestPlacesAndASearchWithNoMatchSaysSo() {
        // No platform geocoder on this head unit: searches go to the place-search server alone.
        ShadowGeocoder.setIsPresent(false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The car is at the saved position (Colombo Fort); Dehiwala's station is outside the box.
        a.navNearby("fuel");
        // The nearby results arrive in a popup posted from background work.
        waitFor(() -> !PopupDialog.Companion.getActivePopups().isEmpty());
        String[] rows = top().options;
        // Three rows are expected, nearest first.
        assertEquals(3, rows.length);
        // The row is passed as the failure message; startsWith allows text after the place name.
        assertTrue(rows[0], rows[0].startsWith("Fort Fuel Station"));
        assertTrue(rows[1], rows[1].startsWith("Kollupitiya Filling Station"));
        assertTrue(rows[2], rows[2].startsWith("Borella Fuel Centre"));
        top().dismiss();

        a.navSearch();
        PopupDialog ask = top();
        ask.inputField.setText("Zanzibar");
        // Sends the keyboard's Done action, as a user finishing input would.
        ask.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits for a popup other than the input prompt, which holds the search result.
        waitFor(() -> !PopupDialog.Companion.getActivePopups().isEmpty() && top() != ask);
        assertTrue(texts(top().getShownLayer()).contains("No places found"));
    }

    @Test
    public void routeFromTheServerIsGuidedByTheFixesThroughARerouteToArrival() {
        // Home is saved as JSON with a name, an address and la/lo coordinates.
        prefs().edit().putString("home", "{\"n\":\"Home\",\"a\":\"Ward Place\",\"la\":6.915,\"lo\":79.87}").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first fix gives the route request an origin.
        fix(a, 6.9271, 79.8612, 180f);

        a.navHome();
        // The route request runs in the background and ends in the preview state, before navStart.
        waitFor(() -> "preview".equals(NavGuidance.state));
        RoutePath first = NavGuidance.route;
        assertEquals("depart", first.steps.get(0).type);
        assertEquals("arrive", first.steps.get(first.steps.size() - 1).type);
        a.navStart();
        assertEquals("active", NavGuidance.state);

        // Down the first road: the distance left shrinks and the banner shows the next step.
        double before = NavGuidance.remainingMeters;
        // Fixes fall on route points 5, 10, 15 and 20.
        for (int k = 5; k <= 20; k += 5) {
            double[] p = first.points.get(k);
            fix(a, p[0], p[1], 180f);
        }
        // The distance left must drop by more than 200 m.
        assertTrue(NavGuidance.remainingMeters < before - 200);
        assertTrue(PlaybackTracker.navActive);
        assertTrue(PlaybackTracker.turnText, PlaybackTracker.turnText.length() > 0);

        // Three fixes 160 m off the road, past the reroute pause: a new route from there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        double[] p = first.points.get(22);
        for (int k = 0; k < 3; k++) {
            // Adding 0.0015 degrees of longitude at about 6.9 degrees latitude moves about 0.0015
            // × 111320 × cos 6.9° ≈ 166 m; each later fix also steps 0.0002 degrees (about 22 m)
            // south.
            fix(a, p[0] - k * 0.0002, p[1] + 0.0015, 180f);
        }
        waitFor(() -> NavGuidance.route != first);
        RoutePath second = NavGuidance.route;
        // The route server has answered two requests: the first route and the reroute.
        assertEquals(2, routes.routes);
        assertEquals("active", NavGuidance.state);
        // The new route starts within 50 m of the last off-road fix, where k = 2 gives p[0] -
        // 0.0004.
        assertTrue(PlaceSearch.distanceMeters(p[0] - 0.0004, p[1] + 0.0015, second.points.get(0)[0], second.points.get(0)[1]) < 50);

        // Along the new route to its end: arrival, and guidance ends a little later.
        for (int k = 5; k < second.points.size(); k += 5) {
            // Reusing PlaybackTracker.bearing keeps the heading unchanged along the new route.
            fix(a, second.points.get(k)[0], second.points.get(k)[1], PlaybackTracker.bearing);
        }
        double[] end = second.points.get(second.points.size() - 1);
        // A fix at the route's last point brings arrival: the state is idle and the turn type is
        // "arrive".
        fix(a, end[0], end[1], PlaybackTracker.bearing);
        assertEquals("idle", NavGuidance.state);
        assertEquals("arrive", PlaybackTracker.turnType);
        // The route is cleared once 9 s of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(NavGuidance.route);
    }

    @Test
    public void mapClientReachesTheHostForTheMapScreenAndTheHomeCard() {
        // mapsHost holds a component as "package/class" that names MapsHostStub.
        prefs().edit().putString("mapsHost", "com.lanneno.launcher/stubs.MapsHostStub").commit();
        // The log is static, so it is emptied before the activity starts.
        MapsHostStub.log.clear();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        a.openMaps();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MapsHostStub.log.toString(), MapsHostStub.log.contains("callback onMapReady"));
        assertTrue(MapsHostStub.log.contains("map setTrafficEnabled 1"));
        MapsHostStub.MapHost map = MapsHostStub.last.maps.get(0);
        // The map is centred on the saved position, within 1e-4 degrees.
        assertEquals(6.9271, map.lat, 1e-4);
        assertEquals(79.8612, map.lon, 1e-4);
        float zoom = map.zoom;
        a.mapZoom(1);
        // mapZoom(1) raises the zoom by exactly one step.
        assertEquals(zoom + 1, map.zoom, 1e-3);

        // The home card asks for its map; the host's snapshot becomes the card's picture.
        drawStage(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, MapsHostStub.last.maps.size());
        assertTrue(MapsHostStub.last.maps.get(1).snapshots > 0);
        // One bitmap snapshot is kept for the card.
        assertEquals(1, PlaybackTracker.mapSnapshots.size());
        assertTrue(PlaybackTracker.mapSnapshots.values().iterator().next() instanceof Bitmap);
    }

    @Test
    public void withNoMapsHostTheMapAndTheCardDrawTheLaunchersOwnMap() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.openMaps();
        ViewGroup mapView = a.nav().mapView;
        // With no maps host, the map view holds the launcher's OwnMapView, and the status reads
        // "nogms".
        assertEquals("OwnMapView", mapView.getChildAt(0).getClass().getSimpleName());
        assertEquals("nogms", PlaybackTracker.mapStatus);

        drawStage(a);
        shadowOf(Looper.getMainLooper()).idle();
        // The card gets no map and no snapshot in this case.
        assertNull(a.nav().cardMap);
        assertTrue(PlaybackTracker.mapSnapshots.isEmpty());
    }

    private static SharedPreferences prefs() {
        // The preference file name matches the one the URLs are written to in setUp.
        return RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", Context.MODE_PRIVATE);
    }

    private static PopupDialog top() {
        List<PopupDialog> popups = PopupDialog.Companion.getActivePopups();
        // Returns the last popup in the active list; an empty list throws.
        return popups.get(popups.size() - 1);
    }

    /** A GPS fix at 40 km/h, as the location service delivers it. */
    private static void fix(MainActivity a, double lat, double lon, float bearing) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        // 11 m/s is 39.6 km/h. Accuracy is 5 m, and both timestamps come from the current clocks.
        loc.setSpeed(11f);
        loc.setBearing(bearing);
        loc.setAccuracy(5f);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        a.speedTracker.onLocationChanged(loc);
        // Idling after each fix runs what the tracker posted before the next fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drawStage(MainActivity a) {
        // A 1280×720 layout and a draw into a bitmap run the scene's drawing code without a
        // window.
        Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        a.sceneView.layout(0, 0, 1280, 720);
        a.sceneView.draw(new Canvas(b));
    }

    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out.toString();
    }

    /**
     * Collects texts depth-first, a parent's text before its children's.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the condition holds (background work posts to it), at most 10 s. */
    private static void waitFor(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time. The looper is idled before every check, with 20 ms
        // sleeps between checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt counts as a test failure.
                throw new AssertionError(e);
            }
        }
        // Reaching the deadline fails the test.
        throw new AssertionError("timed out");
    }
}
