package launcher.map;

/** MapsInitializer's rounding under another name. */
public final class MathUtils {
    private MathUtils() {
    }

    public static int roundFloat(float value) {
        return MapsInitializer.roundToInt(value);
    }
}
