/*
 * Applies text received later to one captured reminder: kind 0 renames it and every other kind
 * sets its note.
 */
package app.launcher.delegates;

import functions.Callback1;

import com.lanneno.launcher.MainActivity;

import app.obd.Reminder;

public final class ReminderTextCallback implements Callback1 {
    public final int kind;
    public final Reminder reminder;

    public ReminderTextCallback(Reminder reminder, int kind) {
        this.kind = kind;
        this.reminder = reminder;
    }

    @Override
    public final Object call(Object text) {
        switch (this.kind) {
            case 0:
                // The value must be a String or null; any other type throws ClassCastException.
                return MainActivity.renameReminder(reminder, (String) text);
            default:
                return MainActivity.setReminderNote(reminder, (String) text);
        }
    }
}
