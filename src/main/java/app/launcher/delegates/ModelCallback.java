package app.launcher.delegates;

import functions.Callback2;

import com.lanneno.launcher.MainActivity;

import app.obd.Reminder;

import app.ui.PopupDialog;

/**
 * Kind 0 sends the dialog choice to pickReminderRepeat and any other kind sends it to
 * pickReminderSound, both with the captured reminder and activity.
 */
public final class ModelCallback implements Callback2 {
    public final int kind;
    public final Reminder state;
    public final MainActivity activity;

    public ModelCallback(int kind, MainActivity activity, Reminder state) {
        this.kind = kind;
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final Object call(Object dialog, Number index) {
        final PopupDialog popupDialog = (PopupDialog) dialog;
        final int intValue = (Integer) index;
        switch (this.kind) {
            case 0:
                return MainActivity.pickReminderRepeat(this.state, this.activity, popupDialog, intValue);
            default:
                return MainActivity.pickReminderSound(this.state, this.activity, popupDialog, intValue);
        }
    }
}
