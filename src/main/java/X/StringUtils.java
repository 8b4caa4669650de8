package X;

import kotlin.text.StringsKt;

/** Text helpers of kotlin's StringsKt, in the argument order the callers use. */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    /** substringBefore(text, delimiter); the whole text when the delimiter is missing. */
    public static String substringBefore(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** take(text, n): the first n characters; the count comes first here. */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }
}
