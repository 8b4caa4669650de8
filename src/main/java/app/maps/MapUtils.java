package app.maps;

import app.data.Navigation;
import app.state.Telemetry;
import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Clamps and comparisons (kotlin's coerceIn, compareValues and until), and the motion state the
 * home layouts animate with, which SceneView advances on every animated frame: bearing is the
 * eased speed in km/h, lastLatitude a clock that runs faster with speed, zoomLevel the distance
 * run in metres (modulo 1200), lastLongitude the wheel angle in degrees, mapsEnabled whether the
 * motion runs, lastUpdateTime the last frame's elapsedRealtime.
 */
public final class MapUtils {
    private MapUtils() {
    }

    public static float bearing;
    public static float lastLatitude;
    public static float lastLongitude;
    public static float zoomLevel;
    public static boolean mapsEnabled = true;
    public static long lastUpdateTime;

    /** The speed, the wheel angle and the clock under the names HudRenderer reads. */
    public static float allPending;
    public static float drawStripesCells;
    public static float drawStripesOutAlpha;

    public static float clampFloat(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int clampInt(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static double clampDouble(double value, double min, double max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** Compares two values of which either may be null (null first). */
    public static int compareNullable(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** from until to: to itself excluded. */
    public static IntRange createIntRange(int from, int to) {
        return RangesKt.until(from, to);
    }

    /**
     * Copies the frame state to the names the screens read it by (here, Motion, Telemetry and
     * Navigation); SceneView calls it before each draw.
     */
    public static void publish() {
        allPending = bearing;
        drawStripesCells = lastLongitude;
        drawStripesOutAlpha = lastLatitude;
        Motion.speed = bearing;
        Motion.clock = lastLatitude;
        Motion.tracking = mapsEnabled;
        Telemetry.speed = bearing;
        Telemetry.lat = lastLatitude;
        Telemetry.zoomMile = zoomLevel;
        Navigation.refresh();
    }
}
