package app.launcher.delegates;

/** String building for the home layouts: cache keys and "a · b" captions. */
public final class Texts {
    private Texts() {
    }

    /** prefix followed by value: prefixed(1, "vol") gives "vol1". */
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    /** Joins three parts: join("Red", " · ", "Metallic") gives "Red · Metallic". */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
