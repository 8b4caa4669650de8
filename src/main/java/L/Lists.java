package L;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin's listOf. */
public final class Lists {
    private Lists() {}

    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> listOfOne(T element) {
        return CollectionsKt.listOf(element);
    }
}
