package app.obd;

import android.graphics.Bitmap;

/**
 * The loaded wallpaper cache: the bitmap, the key it was loaded for, and a revision that moves on
 * whenever a stored wallpaper file changes (a new own photo), so cached backgrounds are redrawn.
 */
public final class MediaView {
    private MediaView() {
    }

    public static Bitmap cachedBitmap;
    public static String cachedLabel = "";
    public static int revision;
}
