package X;

import kotlin.text.StringsKt;

/** kotlin's String.toIntOrNull. */
public final class q {
    private q() {}

    public static Integer m(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
