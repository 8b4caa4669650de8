package L;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin's take and plus on lists. */
public final class ListOps {
    private ListOps() {}

    public static <T> List<T> take(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.plus(first, second);
    }
}
