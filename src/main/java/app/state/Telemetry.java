package app.state;

import kotlin.ranges.RangesKt;

/**
 * The motion state under the velocity layout's names, copied by app.maps.MapUtils.publish: speed
 * (eased, km/h), lat (the clock that runs faster with speed) and zoomMile (distance run in
 * metres, modulo 1200).
 */
public final class Telemetry {
    private Telemetry() {
    }

    public static float speed;
    public static float lat;
    public static float zoomMile;

    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
