/*
 * Runs one MainActivity refresh or display step, picked by the kind fixed at construction, so one
 * Runnable class can be posted for the clock, media, weather, OBD, reminders, immersive mode or
 * the dock.
 */
package app.launcher.delegates;

import com.lanneno.launcher.MainActivity;

public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                MainActivity.refreshClock(activity);
                break;
            case 1:
                MainActivity.refreshMedia(activity);
                break;
            case 2:
                MainActivity.refreshWeather(activity);
                break;
            case 3:
                MainActivity.refreshObd(activity);
                break;
            case 4:
                MainActivity.refreshReminders(activity);
                break;
            case 5:
                MainActivity.applyImmersiveMode(activity);
                break;
            // Any kind outside 0 to 5, negative values included, refreshes the dock.
            default:
                MainActivity.refreshDock(activity);
                break;
        }
    }
}
