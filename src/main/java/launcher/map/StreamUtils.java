package launcher.map;

import java.io.Closeable;

/** MapsInitializer's close-and-keep-the-cause under another name. */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        MapsInitializer.closeAndSuppress(closeable, cause);
    }
}
