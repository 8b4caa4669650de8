package app.launcher.delegates;

import functions.Callback0;

import com.lanneno.launcher.MainActivity;

import app.obd.Reminder;

/**
 * Kind 0 opens the captured reminder, kind 1 deletes it, and any other kind toggles it. The
 * handler's result is returned.
 */
public final class ActivityQueryTask implements Callback0 {
    public final int kind;
    public final MainActivity activity;
    public final Reminder parent;

    public ActivityQueryTask(int kind, MainActivity mainactivity, Reminder cfg) {
        this.kind = kind;
        this.activity = mainactivity;
        this.parent = cfg;
    }

    @Override
    public final Object call() {
        final int kind = this.kind;
        final MainActivity activity = this.activity;
        final Reminder reminder = this.parent;
        switch (kind) {
            case 0:
                return MainActivity.openReminder(activity, reminder);
            case 1:
                return MainActivity.deleteReminder(activity, reminder);
            default:
                return MainActivity.toggleReminder(activity, reminder);
        }
    }
}
