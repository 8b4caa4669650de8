package app.checks;

import kotlin.jvm.internal.Intrinsics;

/** Null and equality checks; they hand on to kotlin's Intrinsics. */
public final class Checks {
    private Checks() {}

    public static boolean same(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static boolean sameText(String first, String second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
