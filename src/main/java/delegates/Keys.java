package delegates;

/** Builds string keys from a prefix and an int. */
public final class Keys {
    private Keys() {}

    /** The prefix followed by the value, e.g. (2, "lang-") gives "lang-2". */
    public static String keyFor(int value, String prefix) {
        return prefix + value;
    }
}
