/*
 * Defers one action on a captured reminder until call() runs: kind 0 opens it, kind 1 deletes it
 * and every other kind toggles it, returning the MainActivity handler's result.
 */
package app.launcher.delegates;

import functions.Callback0;

import com.lanneno.launcher.MainActivity;

import app.obd.Reminder;

public final class ReminderTask implements Callback0 {
    public final int kind;
    public final MainActivity activity;
    public final Reminder reminder;

    /**
     * The reminder and activity are fixed here, so every call() acts on the same reminder.
     */
    public ReminderTask(int kind, MainActivity activity, Reminder reminder) {
        this.kind = kind;
        this.activity = activity;
        this.reminder = reminder;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return MainActivity.openReminder(activity, reminder);
            case 1:
                return MainActivity.deleteReminder(activity, reminder);
            default:
                return MainActivity.toggleReminder(activity, reminder);
        }
    }
}
