/*
 * Applies a wallpaper choice through the scene's host. Any name other than "photo" is set
 * directly. For "photo", the photo picker opens when no stored file exists or forcePick is true;
 * otherwise the stored photo is applied by name.
 */
package app.ui;

import app.core.VoidResult;
import app.functions.Action;
import app.obd.WallpaperStore;

import java.io.File;

public final class SetWallpaperAction implements Action {

    public final String wallpaper;
    public final boolean forcePick;
    public final Scene host;

    public SetWallpaperAction(String wallpaper, boolean forcePick, Scene host) {
        this.wallpaper = wallpaper;
        this.forcePick = forcePick;
        this.host = host;
    }

    @Override
    public Object call() {
        // equals is called on wallpaper, so a null wallpaper throws a NullPointerException.
        String w = wallpaper;
        if (w.equals("photo")) {
            File file = WallpaperStore.fileFor("photo");
            if (file != null && file.exists()) {
                if (forcePick) {
                    host.host.pickPhoto();
                } else {
                    host.host.setWallpaper(w);
                }
            } else {
                host.host.pickPhoto();
            }
        } else {
            host.host.setWallpaper(w);
        }
        return VoidResult.INSTANCE;
    }
}
