package support;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin's firstOrNull. */
public final class ItemLists {
    private ItemLists() {}

    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }
}
