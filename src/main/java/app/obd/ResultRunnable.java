/*
 * Runnable whose job is picked by kind. A nonzero kind publishes wallpaper search results into
 * WallpaperStore. Kind 0 clears the loaded wallpaper and reports flag to a ResultListener.
 */
package app.obd;

import java.util.ArrayList;

import app.launcher.delegates.ResultListener;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    public ResultRunnable(Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            ArrayList results = (ArrayList) this.payload;
            boolean searching = this.flag;
            ArrayList downloaded = WallpaperStore.downloaded;
            // Old results are cleared first, so a failed search leaves the list empty.
            downloaded.clear();
            if (results == null) {
                // A null list reads as "empty" when flag is set and "offline" otherwise. An empty
                // list gives "empty" and any items give "ok".
                WallpaperStore.status = searching ? "empty" : "offline";
            } else {
                downloaded.addAll(results);
                WallpaperStore.status = results.isEmpty() ? "empty" : "ok";
            }
            PlaybackTracker.scheduleReset();
            return;
        }
        // Clears the loaded wallpaper (no bitmap, empty key) and bumps revision before notifying
        // the listener.
        LoadedWallpaper.bitmap = null;
        LoadedWallpaper.key = "";
        LoadedWallpaper.revision++;
        Boolean result = Boolean.valueOf(this.flag);
        ((ResultListener) this.payload).invoke(result);
    }
}
