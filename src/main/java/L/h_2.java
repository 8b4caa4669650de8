package L;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** List helpers of kotlin's CollectionsKt, in the argument order the callers use. */
public final class h_2 {
    private h_2() {}

    /** first(list); throws when empty. */
    public static <T> T B(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /** firstOrNull(list). */
    public static <T> T C(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * joinToString(separator, prefix, postfix, transform). The mask marks the arguments left to
     * their defaults: 1 separator ", ", 2 prefix "", 4 postfix "", 32 transform (none).
     */
    public static <T> String D(Iterable<? extends T> items, CharSequence separator,
            CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** plus(collection, elements): a new list of both. */
    public static <T> List<T> F(Collection<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.plus(first, second);
    }

    /** sorted(items), ascending. */
    public static <T extends Comparable<? super T>> List<T> G(Iterable<? extends T> items) {
        return CollectionsKt.sorted(items);
    }

    /** sortedWith(items, comparator). */
    public static <T> List<T> H(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** take(items, n): the first n. */
    public static <T> List<T> I(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    /** takeLast(list, n): the last n; the count comes first here. */
    public static <T> List<T> J(int n, List<? extends T> list) {
        return CollectionsKt.takeLast(list, n);
    }

    /** toList(items). */
    public static <T> List<T> K(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** filterNotNull(items). */
    public static <T> List<T> z(Iterable<? extends T> items) {
        return CollectionsKt.filterNotNull(items);
    }
}
