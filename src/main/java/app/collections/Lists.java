package app.collections;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.internal.ProgressionUtilKt;

/** kotlin's listOf and listOfNotNull, and the last value that a stepped int range reaches. */
public final class Lists {
    private Lists() {}

    @SafeVarargs
    public static <T> List<T> asList(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** The elements that are not null, in order. */
    public static <T> List<T> nonNull(T[] elements) {
        return CollectionsKt.listOfNotNull(elements);
    }

    /** The last value of start..end step step, e.g. (0, 200, 10) gives 200. */
    public static int progressionLast(int start, int end, int step) {
        return ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }
}
