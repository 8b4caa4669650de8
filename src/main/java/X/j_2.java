package X;

import java.util.List;
import kotlin.text.StringsKt;

/** Text helpers of kotlin's StringsKt, in the argument order the callers use. */
public final class j_2 {
    private j_2() {}

    /** removePrefix(text, prefix). */
    public static String B(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** split(text, delimiter, ignoreCase, limit); the limit comes first here (0 = no limit). */
    public static List<String> E(int limit, CharSequence text, String delimiter, boolean ignoreCase) {
        return StringsKt.split(text, new String[] {delimiter}, ignoreCase, limit);
    }

    /** trim(text): without leading and trailing whitespace. */
    public static CharSequence J(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** contains(text, other, ignoreCase). */
    public static boolean q(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /**
     * indexOf(text, string, startIndex, ignoreCase). The mask marks the arguments left to their
     * defaults: 2 startIndex 0, 4 ignoreCase false.
     */
    public static int u(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, string,
                (mask & 2) != 0 ? 0 : startIndex,
                (mask & 4) != 0 ? false : ignoreCase);
    }

    /** isBlank(text). */
    public static boolean x(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lines(text): split at \r\n, \n and \r. */
    public static List<String> z(CharSequence text) {
        return StringsKt.lines(text);
    }
}
