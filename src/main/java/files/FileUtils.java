package files;

import java.io.File;
import kotlin.io.FilesKt;

/** kotlin's File.copyTo, replacing a target that already exists. */
public final class FileUtils {
    private FileUtils() {}

    public static File copyTo(File source, File target) {
        return FilesKt.copyTo(source, target, true, 8 * 1024);
    }
}
