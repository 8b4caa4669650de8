package X;

import kotlin.text.StringsKt;

/** kotlin's replace and startsWith, case-sensitive. */
public final class r_2 {
    private r_2() {}

    /** replace(text, oldValue, newValue): every occurrence. */
    public static String o(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** startsWith(text, prefix). */
    public static boolean p(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
