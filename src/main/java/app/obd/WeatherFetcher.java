package app.obd;

import android.location.Location;
import android.os.Handler;

import com.lanneno.launcher.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts WeatherFetchTask for a position, one at a time. The task posts WeatherUpdate or
 * ActionTask(6) on mainHandler, and both clear fetching.
 */
public final class WeatherFetcher {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final MainActivity activity;
    public final Handler mainHandler;
    public boolean fetching;
    /** Where the last fetch was for; NaN before the first. */
    public double lastLat = Double.NaN;
    public double lastLon = Double.NaN;

    public WeatherFetcher(MainActivity activity, Handler mainHandler) {
        this.activity = activity;
        this.mainHandler = mainHandler;
    }

    public void fetch(double lat, double lon) {
        if (fetching) return;
        fetching = true;
        lastLat = lat;
        lastLon = lon;
        executor.execute(new WeatherFetchTask(lat, lon, this));
    }

    /** Fetches again once the position is 5 km or more from where the last fetch was for. */
    public void onMoved(double lat, double lon) {
        if (Double.isNaN(lastLat)) return;
        float[] d = new float[1];
        Location.distanceBetween(lastLat, lastLon, lat, lon, d);
        if (d[0] >= 5000f) fetch(lat, lon);
    }
}
