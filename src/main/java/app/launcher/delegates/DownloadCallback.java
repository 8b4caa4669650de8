package app.launcher.delegates;

import com.lanneno.launcher.MainActivity;

import app.obd.ThemePack;

/**
 * Hears how a style pack's wallpaper download ended (app.obd.BackgroundTask kind 5, delivered by
 * PackDownloadResult): a pack whose wallpaper landed is applied, as the tap that started the
 * download asked; after a failure the store shows the pack's Download button again.
 */
public final class DownloadCallback {
    public final MainActivity activity;

    public DownloadCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void onResult(ThemePack item, boolean ok) {
        if (ok) {
            activity.applyPack(item);
        } else {
            activity.requestRedraw();
        }
    }
}
