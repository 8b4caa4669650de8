package app.launcher.delegates;

import android.content.SharedPreferences;

/** Small string helpers: preference writes, cache keys, captions and value-class hashing. */
public final class Strings {
    private Strings() {
    }

    /** Stores value under key and applies the change asynchronously. */
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** prefix followed by value: keyFor(42, "store-") gives "store-42". */
    public static String keyFor(int value, String prefix) {
        return prefix + value;
    }

    /** One step of a value class's hashCode: (hash + field.hashCode()) * multiplier. */
    public static int combineHash(String field, int hash, int multiplier) {
        return (hash + field.hashCode()) * multiplier;
    }

    /** Joins three parts: join("Red", " · ", "Pearl") gives "Red · Pearl". */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
