package util;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin's listOf. */
public final class Lists {
    private Lists() {}

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
