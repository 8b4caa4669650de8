package app.launcher.delegates;

import functions.Callback0;

import com.lanneno.launcher.MainActivity;

import app.obd.ReminderKind;
import app.obd.Reminder;

/**
 * Runs one action on the captured reminder and launch config. Kind 0 saves, kind 1 tests, and any
 * other value removes.
 */
public final class ActivityTask implements Callback0 {
    public final int kind;
    public final MainActivity activity;
    public final Reminder parent;
    public final ReminderKind action;

    /**
     * All three objects are captured at construction and none is checked for null here.
     */
    public ActivityTask(MainActivity mainactivity, Reminder cfg, ReminderKind action, int kind) {
        this.kind = kind;
        this.activity = mainactivity;
        this.parent = cfg;
        this.action = action;
    }

    /**
     * Returns whatever the chosen MainActivity handler returns.
     */
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                {
                    final Reminder reminder = this.parent;
                    final ReminderKind action = this.action;
                    return MainActivity.saveReminderAction(activity, reminder, action);
                }
            case 1:
                {
                    final Reminder reminder = this.parent;
                    final ReminderKind action = this.action;
                    return MainActivity.testReminderAction(activity, reminder, action);
                }
            default:
                {
                    final Reminder reminder = this.parent;
                    final ReminderKind action = this.action;
                    return MainActivity.removeReminderAction(activity, reminder, action);
                }
        }
    }
}
