package app.text;

import kotlin.text.StringsKt;

/** kotlin's isBlank. */
public final class Texts {
    private Texts() {}

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
