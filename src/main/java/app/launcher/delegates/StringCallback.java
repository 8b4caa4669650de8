package app.launcher.delegates;

import functions.Callback1;

import com.lanneno.launcher.MainActivity;

import app.obd.Reminder;

/**
 * Kind 0 renames the captured reminder with the received string. Any other kind sets the string as
 * the reminder's note.
 */
public final class StringCallback implements Callback1 {
    public final int kind;
    public final Reminder reminder;

    public StringCallback(Reminder cfg, int kind) {
        this.kind = kind;
        this.reminder = cfg;
    }

    @Override
    public final Object call(Object arg) {
        final int kind = this.kind;
        switch (kind) {
            case 0:
                return MainActivity.renameReminder(reminder, (String) arg);
            default:
                return MainActivity.setReminderNote(reminder, (String) arg);
        }
    }
}
