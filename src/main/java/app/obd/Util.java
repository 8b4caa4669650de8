package app.obd;

import android.net.Uri;

import com.lanneno.launcher.MainActivity;

import java.io.File;
import java.util.List;

import functions.Callback1;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Small list, hex and file-URI helpers. */
public final class Util {
    private Util() {}

    /** kotlin's listOf. */
    public static List<String> toList(String[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** Byte arrays as text. */
    public static final class HexUtils {
        private HexUtils() {}

        /** Each byte through transform, joined with no separator (kotlin's joinToString). */
        public static String joinToString(byte[] bytes, final Callback1 transform) {
            return ArraysKt.joinToString(bytes, "", "", "", -1, "...",
                    b -> (CharSequence) transform.call(b));
        }
    }

    /** Content URIs of the app's files. */
    public static final class FileUris {
        private FileUris() {}

        /**
         * The content URI that ApkProvider serves for a file of the cache's "update" folder,
         * content://com.lanneno.launcher.apk/&lt;file name&gt;.
         */
        public static Uri uriForFile(MainActivity activity, File file) {
            return new Uri.Builder()
                    .scheme("content")
                    .authority("com.lanneno.launcher.apk")
                    .appendPath(file.getName())
                    .build();
        }
    }
}
