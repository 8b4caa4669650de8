package app.ui;

import app.obd.PlaybackTracker;

/**
 * Redraw requests from the services: refresh after a status change, clear when the theme store
 * starts loading its catalog. An instance carries a colour dialog's callback and activity to
 * app.launcher.delegates.IndexedActionCallback.
 */
public final class CardBackdrop {
    public final Object callback;
    public final Object activity;

    public CardBackdrop(Object callback, Object activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /** Asks the launcher to redraw. */
    public static void refresh() {
        PlaybackTracker.scheduleReset();
    }

    /** Asks the launcher to redraw, so the store shows that it is loading. */
    public static void clear() {
        PlaybackTracker.scheduleReset();
    }
}
