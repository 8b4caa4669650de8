package map;

import java.io.Closeable;
import java.util.Set;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;

/** kotlin's setOf and closeFinally. */
public final class Common {
    private Common() {}

    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }

    /** Closes the resource; a failure while closing is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
