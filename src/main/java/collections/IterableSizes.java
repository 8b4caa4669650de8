package collections;

import kotlin.collections.CollectionsKt;

/** kotlin's collectionSizeOrDefault: the size of a Collection, else 10. */
public final class IterableSizes {
    private IterableSizes() {}

    public static int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
