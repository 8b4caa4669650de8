package regex;

import java.util.List;
import kotlin.text.StringsKt;

/** kotlin's String helpers (kotlin.text.StringsKt) under the names the callers use. */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static List<String> lines(CharSequence text) {
        return StringsKt.lines(text);
    }

    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** The text without its last character. */
    public static String dropLast(String text) {
        return StringsKt.dropLast(text, 1);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }

    /** The text with the first occurrence of part (taken literally) removed. */
    public static String removeFirstMatch(String text, String part) {
        return StringsKt.replaceFirst(text, part, "", false);
    }

    /** The part of the text before the first separator, or the whole text when it has none. */
    public static String substringBefore(String text, String separator) {
        return StringsKt.substringBefore(text, separator, text);
    }
}
