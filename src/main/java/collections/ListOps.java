package collections;

import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * kotlin's first, firstOrNull and joinToString; and sortedWith, drop and take, which
 * ReminderDashboard calls as sorted, subList (count first) and partition.
 */
public final class ListOps {
    private ListOps() {}

    public static <T> T first(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * Each bit of mask set means the argument is left at its default: 1 separator, 2 prefix,
     * 4 postfix, 8 limit, 16 truncated, 32 transform (so 62 keeps only the separator).
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    public static <T> List<T> sorted(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** All but the first n items. */
    public static <T> List<T> subList(int n, Iterable<? extends T> items) {
        return CollectionsKt.drop(items, n);
    }

    /** The first n items. */
    public static <T> List<T> partition(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }
}
