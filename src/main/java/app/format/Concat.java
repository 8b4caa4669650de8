package app.format;

/** String concatenation helpers. */
public final class Concat {
    private Concat() {}

    /** The prefix followed by the value, e.g. (1, "vvol") gives "vvol1". */
    public static String keyFor(int value, String prefix) {
        return prefix + value;
    }

    /** first, separator and second joined, e.g. ("Hi", ", ", "Ann") gives "Hi, Ann". */
    public static String joinWith(String first, String separator, String second) {
        return first + separator + second;
    }
}
