package z;

import kotlin.ranges.RangesKt;

/** kotlin's coerceIn: a value clamped to [min, max]. */
public final class c {
    private c() {}

    public static float b(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int c(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
