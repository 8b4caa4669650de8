/*
 * Publishes a progress value to UpdateManager.progressPercent, then calls
 * PlaybackTracker.scheduleReset.
 */
package app.obd;

public final class ProgressPost implements Runnable {
    public final float value;

    public ProgressPost(float value) {
        this.value = value;
    }

    @Override
    public final void run() {
        UpdateManager.progressPercent = this.value;
        PlaybackTracker.scheduleReset();
    }
}
