/*
 * Holds one reminder and its activity, and when a PopupDialog choice arrives it passes the dialog
 * and Integer index to the repeat handler for kind 0, or to the sound handler for any other kind.
 */
package app.launcher.delegates;

import functions.Callback2;

import com.lanneno.launcher.MainActivity;

import app.obd.Reminder;

import app.ui.PopupDialog;

public final class ReminderOptionCallback implements Callback2 {
    public final int kind;
    public final Reminder reminder;
    public final MainActivity activity;

    public ReminderOptionCallback(int kind, MainActivity activity, Reminder reminder) {
        this.kind = kind;
        this.reminder = reminder;
        this.activity = activity;
    }

    @Override
    public final Object call(Object dialog, Number index) {
        switch (this.kind) {
            case 0:
                // A Number that is not an Integer throws ClassCastException here.
                return MainActivity.pickReminderRepeat(this.reminder, this.activity, (PopupDialog) dialog, (Integer) index);
            default:
                return MainActivity.pickReminderSound(this.reminder, this.activity, (PopupDialog) dialog, (Integer) index);
        }
    }
}
