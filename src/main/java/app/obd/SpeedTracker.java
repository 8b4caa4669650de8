/*
 * Turns Android location callbacks into a live speed, trip distance, moving time and over-speed
 * alerts. startListening registers this object for GPS and network updates on the main looper, but
 * only once location permission is granted. Each onLocationChanged call updates the position. GPS
 * fixes also feed smoothed speed, distance and moving time, run checkSpeedAlert, and now and then
 * save the position to preferences. All results are kept in public fields, which readers pick up
 * after the onUpdate callback fires.
 */
package app.obd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import app.launcher.delegates.ActivityAction;

import com.lanneno.launcher.MainActivity;

import compat.PlatformCompat;

/** Live GPS speed, trip distance and over-speed alerts. */
public final class SpeedTracker implements LocationListener {

    public final MainActivity activity;
    public final AppPrefs prefs;
    public final ActivityAction onUpdate;
    public final AlertPlayer alerter;

    /**
     * Smoothed speed, forced to 0 whenever a raw reading is under 2 km/h.
     */
    public float speedKmh = 0;
    public float maxSpeed = 0;
    public boolean hasGpsFix = false;
    public double distanceKm = 0;
    /**
     * Stays -1 until a GPS fix with a bearing arrives while moving faster than 3 km/h.
     */
    public float bearing = -1f;
    /**
     * Starts from the saved "lat"/"lon" preferences or the constructor defaults, and then follows
     * every fix from either provider.
     */
    public double latitude;
    public double longitude;

    public long movingTimeMs = 0;

    public boolean listening = false;
    public Location lastLocation = null;
    /**
     * Time of the last moving fix, from SystemClock.elapsedRealtime; 0 while stopped.
     */
    public long movingSince = 0;
    public long lastFixTime = 0;
    public long lastSaveTime = 0;

    /**
     * 0 means the speed is not currently above the limit; otherwise it is when the current
     * over-limit stretch began.
     */
    public long overSpeedSince = 0;
    public long lastAlertTime = 0;

    /**
     * Metres counted but not yet passed to ReminderManager, which gets distance in whole-metre
     * batches of at least 100.
     */
    public float pendingMeters = 0;
    public SpeedTracker(MainActivity activity, AppPrefs prefs, ActivityAction onUpdate) {
        this.activity = activity;
        this.prefs = prefs;
        this.onUpdate = onUpdate;
        SharedPreferences s = prefs.prefs;
        // The position is stored as floats, so it is read back at float precision.
        this.latitude = s.getFloat("lat", 6.9271F);
        this.longitude = s.getFloat("lon", 79.8612F);
        this.alerter = new AlertPlayer(activity);
    }




    /* ---------- speed alert ---------- */

    public void checkSpeedAlert(long now) {
        SharedPreferences s = prefs.prefs;
        boolean enabled = s.getBoolean("alert", true);
        // Resetting here makes a later over-limit stretch wait out the 1200 ms again.
        if (!enabled || !hasGpsFix) { overSpeedSince = 0; return; }

        // Truncation means 60.9 km/h does not count as above a limit of 60.
        int speed = (int) speedKmh;
        if (speed > prefs.getLimit()) {
            if (overSpeedSince == 0) overSpeedSince = now;
            // With a limit of 60, 75 km/h is extreme and can repeat every 6 s, while 70 km/h
            // repeats at most every 12 s.
            boolean extreme = speed >= prefs.getLimit() + 15;
            // The alert needs a fix at least 1200 ms after the first over-limit fix, so a single
            // spike does not sound it.
            boolean sustained = (now - overSpeedSince) >= 1200;
            long cooldown = extreme ? 6000 : 12000;
            // A cleared lastAlertTime of 0 makes the difference the whole uptime, so an alert is
            // normally allowed at once.
            boolean canAlert = (now - lastAlertTime) > cooldown;
            if (sustained && canAlert) {
                lastAlertTime = now;
                String sound = prefs.prefs.getString("alertSound", "chime");
                if (sound == null) sound = "chime";
                alerter.play(sound, prefs.getLanguage(), extreme);
            }
        } else {
            overSpeedSince = 0;
            // Hysteresis: with a limit of 60, dropping to 58 keeps the cooldown, while 56 clears
            // it so the next overspeed alerts straight away.
            if (speed < prefs.getLimit() - 3) lastAlertTime = 0;
        }
    }



    /* ---------- GPS updates ---------- */

    /** True if the location permission is already granted. */
    public boolean hasLocationPermission() {
        // Before API 23, location permission is granted at install time.
        if (Build.VERSION.SDK_INT < 23) return true;
        return PlatformCompat.checkFineLocationPermission(activity) == PackageManager.PERMISSION_GRANTED;
    }

    /** Start GPS updates. Only listens while the permission is granted. */
    public void startListening() {
        // Guards against registering this listener twice.
        if (listening) return;
        if (!hasLocationPermission()) return; // don't touch LocationManager yet
        Object lmRaw = activity.getSystemService(Context.LOCATION_SERVICE);
        LocationManager lm = (lmRaw instanceof LocationManager) ? (LocationManager) lmRaw : null;
        if (lm == null) return;
        try {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // GPS is asked for a fix every second with no minimum distance, because speed
                // comes from these fixes.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
                Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                }
            }
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Network fixes come at most every 60 s or 50 m. Its last known position is used
                // only before any GPS fix has been processed.
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 50, this, Looper.getMainLooper());
                if (lastLocation == null) {
                    Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (net != null) {
                        latitude = net.getLatitude();
                        longitude = net.getLongitude();
                    }
                }
            }
            // Set only after registration succeeds. If an exception is swallowed, listening stays
            // false and a later call retries.
            listening = true;
        } catch (Exception e) { }
    }

    @Override
    public void onLocationChanged(Location loc) {
        long now = SystemClock.elapsedRealtime();
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        // Non-GPS fixes only move the position and notify. Speed, distance and alerts are left
        // alone.
        if (!"gps".equals(loc.getProvider())) { onUpdate.onChanged(); return; }
        hasGpsFix = true;
        lastFixTime = now;

        Location prev = lastLocation;
        // m/s times 3.6 gives km/h. Without a reported speed, 50 m between fixes 2 s apart gives
        // 25 m/s, which is 90 km/h.
        float measured = loc.hasSpeed() ? loc.getSpeed() * 3.6f : 0;
        if (!loc.hasSpeed() && prev != null) {
            float secs = (loc.getTime() - prev.getTime()) / 1000f;
            if (secs > 0) measured = (prev.distanceTo(loc) / secs) * 3.6f;
        }
        // Below 2 km/h counts as standing still; otherwise smooth the reading
        speedKmh = measured < 2 ? 0 : speedKmh * 0.35f + measured * 0.65f;
        if (speedKmh > maxSpeed) maxSpeed = speedKmh;
        if (loc.hasBearing() && speedKmh > 3) bearing = loc.getBearing();

        // Distance counts only when moving and when accuracy is unknown or under 40 m. A jump of
        // 200 m or more between fixes is discarded.
        if (prev != null && (!loc.hasAccuracy() || loc.getAccuracy() < 40) && speedKmh > 2) {
            float d = prev.distanceTo(loc);
            if (d < 200) {
                distanceKm += d / 1000.0;
                pendingMeters += d;
                // Example: 130.4 pending metres reports 130 and keeps 0.4 for the next batch.
                if (pendingMeters >= 100) {
                    ReminderManager.addGpsDistance((long) pendingMeters);
                    pendingMeters -= (long) pendingMeters;
                }
            }
        }
        if (speedKmh > 3) {
            if (movingSince > 0) {
                long dt = now - movingSince;
                // Each gap between moving fixes adds at most 5 s, so fixes 8 s apart add 5000 ms.
                movingTimeMs += (dt > 5000 ? 5000 : dt);
            }
            movingSince = now;
        } else {
            movingSince = 0;
        }

        lastLocation = loc;

        checkSpeedAlert(now);

        // The position is saved at most once every 5 minutes, to limit preference writes.
        if (now - lastSaveTime > 5 * 60 * 1000) {
            prefs.prefs.edit().putFloat("lat", (float) latitude).apply();
            prefs.prefs.edit().putFloat("lon", (float) longitude).apply();
            lastSaveTime = now;
        }

        // Fires after every GPS fix, even when nothing visible changed.
        onUpdate.onChanged();
    }

    @Override
    public void onStatusChanged(String p, int s, Bundle e) {}
    @Override
    public void onProviderEnabled(String p) {
    }
    @Override
    public void onProviderDisabled(String p) {
    }

}
