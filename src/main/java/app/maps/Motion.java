package app.maps;

import kotlin.ranges.RangesKt;

/**
 * The motion state under the home layouts' names, copied by MapUtils.publish: speed (eased, km/h),
 * clock (runs faster with speed) and tracking (whether the motion runs).
 */
public final class Motion {
    private Motion() {
    }

    public static float speed;
    public static float clock;
    public static boolean tracking;

    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
