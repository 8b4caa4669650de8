/*
 * Tests speed, trip and heading tracking, plus the over-limit alert, inside a Robolectric-hosted
 * MainActivity. The first test feeds simulated GPS fixes through the shadow LocationManager and
 * reads the resulting Scene. The second test drives SpeedTracker.checkSpeedAlert with explicit
 * timestamps and counts the tones written to AudioTrack.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.obd.SpeedTracker;
import app.ui.Scene;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SpeedAlertTest {

    private final List<Integer> tones = new ArrayList<>();
    /**
     * Records the byte length of each audio buffer written. The list's size counts tones, and
     * comparing lengths tells a short burst from a long one.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener onTone = (track, data, format) -> tones.add(data.length);

    @After
    public void removeListener() {
        // The shadow's listener registry is static, so a listener left registered would keep
        // counting audio from later tests.
        ShadowAudioTrack.removeAudioDataListener(onTone);
    }

    private static MainActivity launchWithLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before setup so that the activity can start location updates;
        // the test checks speedTracker.listening for this.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Location fix(double lat, double lon, float speedMs, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speedMs);
        l.setBearing(bearing);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        // Taken from Robolectric's SystemClock, which idleFor advances, so successive fixes carry
        // timestamps one second apart.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void gpsFixesGiveSpeedTripAndHeading() {
        MainActivity a = launchWithLocation();
        assertTrue(a.speedTracker.listening);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);

        // 20 m/s (72 km/h) due east, 20 m per second for two seconds.
        shadowOf(lm).simulateLocation(fix(6.9271, 79.8612, 20f, 90f));
        // Advances the main looper's clock by one second between fixes, so each 0.00018° longitude
        // step is covered in one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(lm).simulateLocation(fix(6.9271, 79.86138, 20f, 90f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(lm).simulateLocation(fix(6.9271, 79.86156, 20f, 90f));
        shadowOf(Looper.getMainLooper()).idle();

        Scene s = MainActivity.buildScene(a);
        // Smoothed: 72 × 0.65 = 46.8, then 46.8 × 0.35 + 46.8 = 63.18, then 68.9.
        assertEquals(68, s.speed);
        assertTrue(s.hasFix);
        assertEquals("E", s.heading);
        // At latitude 6.9271 one degree of longitude is about 111320 × cos(6.93°) ≈ 110500 m, so
        // 0.00018° ≈ 19.9 m per step and two steps ≈ 0.040 km.
        assertEquals(0.040, s.tripKm, 0.003);
        // 0.040 km over 2 s is 0.040 / 0.000556 h ≈ 72 km/h, matching the 20 m/s fed in, with 3
        // km/h of slack.
        assertEquals(0.040 / (2 / 3600.0), s.avgSpeed, 3);
    }

    @Test
    public void alertTimingRepeatExtremeRearmAndToggle() {
        MainActivity a = launchWithLocation();
        ShadowAudioTrack.addAudioDataListener(onTone);
        SpeedTracker t = a.speedTracker;
        // The fix flag and speed are set directly, bypassing GPS, so each checkSpeedAlert call
        // sees exactly these values.
        t.hasGpsFix = true;
        t.speedKmh = 70; // limit 60

        // Times are passed in rather than read from a clock, so the test controls every gap to the
        // millisecond.
        long b = 1_000_000; // elapsedRealtime-like
        t.checkSpeedAlert(b);
        t.checkSpeedAlert(b + 1_199);
        assertEquals("needs 1.2 s over", 0, tones.size());
        t.checkSpeedAlert(b + 1_200);
        assertEquals(1, tones.size());
        t.checkSpeedAlert(b + 13_200);
        assertEquals("repeats after 12 s, not at it", 1, tones.size());
        // 13 201 − 1 200 = 12 001 ms, just past the 12 s repeat gap.
        t.checkSpeedAlert(b + 13_201);
        assertEquals(2, tones.size());

        t.speedKmh = 75; // limit + 15: extreme, every 6 s, a longer burst
        // 19 202 − 13 201 = 6 001 ms, just past the shorter repeat gap for extreme speed.
        t.checkSpeedAlert(b + 19_202);
        assertEquals(3, tones.size());
        assertEquals(2 * tones.get(0), (int) tones.get(2));

        t.speedKmh = 57; // under the limit but not under limit − 3: no re-arm
        t.checkSpeedAlert(b + 20_000);
        t.speedKmh = 70;
        t.checkSpeedAlert(b + 20_100);
        // This is 1.2 s over the limit again with no tone, because 57 is not below 57.
        t.checkSpeedAlert(b + 21_300);
        assertEquals(3, tones.size());

        t.speedKmh = 56; // under limit − 3: re-armed, alerts again 1.2 s after going over
        t.checkSpeedAlert(b + 22_000);
        t.speedKmh = 70;
        t.checkSpeedAlert(b + 22_100);
        t.checkSpeedAlert(b + 23_300);
        assertEquals(4, tones.size());

        a.toggleAlert();
        t.speedKmh = 56;
        t.checkSpeedAlert(b + 24_000);
        t.speedKmh = 90;
        t.checkSpeedAlert(b + 24_100);
        // This is almost 16 s at 30 over the limit after the toggle, which would otherwise have
        // sounded several times.
        t.checkSpeedAlert(b + 40_000);
        assertEquals("the toggle silences it", 4, tones.size());
    }
}
