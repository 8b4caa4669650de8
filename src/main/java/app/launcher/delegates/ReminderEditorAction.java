package app.launcher.delegates;

import functions.Callback0;

import com.lanneno.launcher.MainActivity;

import app.obd.ReminderKind;
import app.obd.Reminder;

/**
 * Runs one button of the reminder editor on the captured reminder and its kind. Kind 0 saves,
 * kind 1 tests, and any other value removes.
 */
public final class ReminderEditorAction implements Callback0 {
    public final int kind;
    public final MainActivity activity;
    public final Reminder reminder;
    public final ReminderKind reminderKind;

    /**
     * All three objects are captured at construction and none is checked for null here.
     */
    public ReminderEditorAction(MainActivity activity, Reminder reminder, ReminderKind reminderKind, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.reminder = reminder;
        this.reminderKind = reminderKind;
    }

    /**
     * Returns whatever the chosen MainActivity handler returns.
     */
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return MainActivity.saveReminderAction(activity, reminder, reminderKind);
            case 1:
                return MainActivity.testReminderAction(activity, reminder, reminderKind);
            default:
                return MainActivity.removeReminderAction(activity, reminder, reminderKind);
        }
    }
}
