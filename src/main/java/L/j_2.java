package L;

import kotlin.collections.CollectionsKt;

/** kotlin's collectionSizeOrDefault: the size of a Collection, else 10. */
public final class j_2 {
    private j_2() {}

    public static int x(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
