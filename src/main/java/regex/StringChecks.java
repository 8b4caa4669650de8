package regex;

import kotlin.text.StringsKt;

/** kotlin's case-sensitive startsWith and replace. */
public final class StringChecks {
    private StringChecks() {}

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
