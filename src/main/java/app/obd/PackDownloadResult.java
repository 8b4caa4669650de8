package app.obd;

import app.launcher.delegates.DownloadCallback;

/**
 * The end of a style pack's wallpaper download (BackgroundTask kind 5), posted to the main
 * thread: the pack leaves the download queue and the callback hears whether its file landed.
 * kind is always 1.
 */
public final class PackDownloadResult implements Runnable {
    public final Object item;
    public final Object callback;
    public final boolean ok;
    public final int kind;

    public PackDownloadResult(Object item, Object callback, boolean ok, int kind) {
        this.item = item;
        this.callback = callback;
        this.ok = ok;
        this.kind = kind;
    }

    @Override
    public void run() {
        ThemePack pack = (ThemePack) item;
        WallpaperStore.INSTANCE.getQueued().remove(pack.id);
        ((DownloadCallback) callback).onResult(pack, ok);
    }
}
