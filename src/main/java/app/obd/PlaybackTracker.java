package app.obd;

import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

/**
 * Shared UI state that the screens read: now playing, the turn banner, the last GPS fix, the
 * radio state and the map snapshot caches. Writers call scheduleReset so the launcher redraws.
 */
public final class PlaybackTracker {

    private PlaybackTracker() {
    }

    /** The launcher's stage view; MainActivity sets it. scheduleReset invalidates it. */
    public static volatile View stage;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /* ---------- now playing ---------- */

    public static String title = "";
    public static String artist = "";
    /** The playing app's label (the card's source tag). */
    public static String album = "";
    public static Bitmap albumArt;
    /** The track's length in ms; 0 while unknown. */
    public static long durationMs;
    public static boolean playing;
    public static long position;
    /** elapsedRealtime of the position, as MediaSession reports it. */
    public static long positionUpdatedAt;
    public static float playbackSpeed = 1f;
    public static MediaController mediaController;
    /** Set once the notification listener has connected (notification access is granted). */
    public static boolean listenerConnected;

    /* ---------- turn banner (own guidance, or a maps app's notification) ---------- */

    public static boolean navActive;
    public static String turnDistance = "";
    public static String turnText = "";
    public static String turnDetail = "";
    public static String turnType = "straight";
    public static Bitmap turnIcon;

    /* ---------- GPS ---------- */

    public static double latitude;
    public static double longitude;
    /** Degrees, negative while unknown. */
    public static float bearing = -1f;
    /** km/h. */
    public static float speed;
    /** elapsedRealtime of the last fix; 0 until one arrives. */
    public static long lastFixTime;

    /* ---------- radio and map ---------- */

    public static String radioState = "idle";
    /** Map snapshot per style ("day", "night", "neon") and the tag it was taken with. */
    public static final HashMap<String, Object> mapSnapshots = new HashMap<>();
    public static final HashMap<String, Object> mapSnapshotTags = new HashMap<>();
    /** failed, nogms, nokey, loading, or "" for no hint. */
    public static String mapStatus = "";
    public static String apiKey = "";

    /** Asks the launcher to redraw; safe from any thread. */
    public static void scheduleReset() {
        View v = stage;
        if (v != null) v.postInvalidate();
    }

    /** Forgets the now-playing media. */
    public static void clearState() {
        title = "";
        artist = "";
        album = "";
        albumArt = null;
        durationMs = 0L;
        playing = false;
        position = 0L;
        positionUpdatedAt = 0L;
        playbackSpeed = 1f;
        mediaController = null;
    }

    /** Playback position now: the reported one, moved on by the time since while playing. */
    public static long elapsedMs() {
        long pos = position;
        if (playing && positionUpdatedAt > 0L) {
            pos += (long) ((SystemClock.elapsedRealtime() - positionUpdatedAt) * playbackSpeed);
        }
        if (durationMs > 0L && pos > durationMs) pos = durationMs;
        return pos < 0L ? 0L : pos;
    }

    /** 75 000 gives "1:15", 3 725 000 gives "1:02:05". */
    public static String formatDuration(long ms) {
        long s = Math.max(0L, ms) / 1000L;
        long h = s / 3600L, m = (s / 60L) % 60L, sec = s % 60L;
        return h > 0L
                ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%d:%02d", m, sec);
    }

    /**
     * {lat, lon} now: the last fix moved on along the bearing at the last speed, for at most 3 s
     * since the fix; the last fix itself when not moving or the bearing is unknown.
     */
    public static double[] estimatePosition() {
        double lat = latitude, lon = longitude;
        if (lastFixTime > 0L && speed > 0f && bearing >= 0f) {
            float secs = Math.min(3f, (SystemClock.elapsedRealtime() - lastFixTime) / 1000f);
            if (secs > 0f) {
                double metres = speed / 3.6 * secs;
                double rad = Math.toRadians(bearing);
                lat += metres * Math.cos(rad) / 110540.0;
                lon += metres * Math.sin(rad) / (111320.0 * Math.cos(Math.toRadians(latitude)));
            }
        }
        return new double[]{lat, lon};
    }
}
