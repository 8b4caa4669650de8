package app.ui;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin's sortedWith, drop, take and joinToString, as the car-care screen calls them. */
public final class ListOps {
    private ListOps() {
    }

    public static List sorted(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** The items after the first n (kotlin's drop). */
    public static List subList(int n, Iterable items) {
        return CollectionsKt.drop(items, n);
    }

    /** At most the first n items (kotlin's take). */
    public static List partition(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    /**
     * Each bit of mask set means the argument is left at its default: 1 separator, 2 prefix,
     * 4 postfix, 8 limit, 16 truncated, 32 transform (so 62 keeps only the separator).
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }
}
