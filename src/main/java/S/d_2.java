package S;

import kotlin.jvm.internal.Intrinsics;

/** kotlin's null and equality checks (Intrinsics). */
public final class d_2 {
    private d_2() {}

    /** areEqual: equals, with null equal to null. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** checkNotNullExpressionValue: throws when a platform call returned null. */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNullParameter: throws when the named parameter is null. */
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
