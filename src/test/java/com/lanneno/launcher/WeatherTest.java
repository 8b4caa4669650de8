/*
 * Tests the weather card by launching MainActivity with "weatherUrl" pointing at a local forecast
 * stub, then reading the Scene built from it. The launch helper waits for the start-time fetch by
 * polling weather.fetching while idling the main looper. One test checks a filled card; the other
 * points at a port nothing listens on and expects the card to stay offline.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.List;

import kotlin.Pair;
import app.ui.Scene;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.WeatherStub;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private WeatherStub stub;

    @After
    public void stopStub() {
        // The failure test stops its stub itself and nulls the field, so there may be nothing left
        // to stop here.
        if (stub != null) stub.stop();
    }

    /** Starts the launcher with the forecast address set, and waits for the fetch made at start. */
    private static MainActivity launch(String url) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lanneno", Context.MODE_PRIVATE).edit().putString("weatherUrl", url).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 500 × 20 ms = 10 s, idling the main looper each round so results posted back
        // from the fetch are applied.
        for (int i = 0; i < 500 && a.weather.fetching; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("fetch finished", a.weather.fetching);
        return a;
    }

    @Test
    public void fetchAtStartFillsTheWeatherCard() throws Exception {
        stub = WeatherStub.start(0);
        MainActivity a = launch("http://127.0.0.1:" + stub.port() + "/v1/forecast");
        Scene s = MainActivity.buildScene(a);
        assertTrue(s.wOk);
        assertTrue(s.wLo <= s.wHi);
        assertTrue(s.wKind, List.of("clear", "partly", "cloud", "fog", "rain", "storm").contains(s.wKind));
        assertFalse(s.wDesc.isEmpty());
        assertEquals(3, s.wHours.size());
        for (Object o : s.wHours) {
            Pair hour = (Pair) o;
            // Hour labels must be 12-hour times without a leading zero, e.g. "9 AM" or "12 PM",
            // but not "09 AM" or "13 PM".
            assertTrue((String) hour.getFirst(), ((String) hour.getFirst()).matches("(1[0-2]|[1-9]) (AM|PM)"));
            assertTrue(hour.getSecond() instanceof Integer);
        }
    }

    @Test
    public void failedFetchLeavesTheCardOffline() throws Exception {
        // The stub is started only to obtain a free port, then stopped, so the fetch meets a
        // refused connection; nulling the field keeps @After from stopping it twice.
        stub = WeatherStub.start(0);
        int port = stub.port();
        stub.stop();
        stub = null;

        MainActivity a = launch("http://127.0.0.1:" + port + "/v1/forecast");
        Scene s = MainActivity.buildScene(a);
        assertFalse(s.wOk);
        assertTrue(s.wHours.isEmpty());
    }
}
