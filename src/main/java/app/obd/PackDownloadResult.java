package app.obd;

import app.launcher.delegates.DownloadCallback;

/**
 * A background job's result, posted to the main thread. Kind 1 (the only one posted) ends a
 * style pack's wallpaper download (BackgroundTask kind 5): the pack leaves the download queue and
 * the callback hears whether its file landed.
 */
public final class RouteResultTask implements Runnable {
    public final Object item;
    public final Object callback;
    public final boolean ok;
    public final int kind;

    public RouteResultTask(Object item, Object callback, boolean ok, int kind) {
        this.item = item;
        this.callback = callback;
        this.ok = ok;
        this.kind = kind;
    }

    @Override
    public void run() {
        WallpaperItem pack = (WallpaperItem) item;
        WallpaperStore.INSTANCE.getQueued().remove(pack.id);
        ((DownloadCallback) callback).onResult(pack, ok);
    }
}
