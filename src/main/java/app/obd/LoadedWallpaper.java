package app.obd;

import android.graphics.Bitmap;

/**
 * The loaded wallpaper cache: the bitmap, the key it was loaded for, and a revision that moves on
 * whenever a stored wallpaper file changes (a new own photo), so cached backgrounds are redrawn.
 */
public final class LoadedWallpaper {
    private LoadedWallpaper() {
    }

    public static Bitmap bitmap;
    public static String key = "";
    public static int revision;
}
