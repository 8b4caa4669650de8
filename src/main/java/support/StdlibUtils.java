package support;

import java.io.Closeable;
import kotlin.io.CloseableKt;
import kotlin.math.MathKt;

/** kotlin's roundToInt and closeFinally. */
public final class StdlibUtils {
    private StdlibUtils() {}

    public static int roundFloatToInt(float value) {
        return MathKt.roundToInt(value);
    }

    public static int roundDoubleToInt(double value) {
        return MathKt.roundToInt(value);
    }

    /** Closes the resource; a failure while closing is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
