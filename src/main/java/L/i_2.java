package L;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin's listOf. */
public final class i_2 {
    private i_2() {}

    /** listOf(element): a one-element list. */
    public static <T> List<T> h(T element) {
        return CollectionsKt.listOf(element);
    }

    /** listOf(vararg elements). */
    public static <T> List<T> i(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** listOf(vararg elements); null elements are kept (the caller drops them afterwards). */
    public static <T> List<T> j(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
