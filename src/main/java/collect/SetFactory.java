package collect;

import java.util.Set;
import kotlin.collections.SetsKt;

/** kotlin's setOf: a read-only set in the elements' order. */
public final class SetFactory {
    private SetFactory() {}

    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }
}
