/*
 * Sends an edit or renew request for one reminder to the scene's host, choosing by index and
 * passing the reminder's id.
 */
package app.ui;

import app.obd.Reminder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReminderEditAction implements Action {
    public final Reminder reminder;
    public final int index;
    public final Scene owner;

    public ReminderEditAction(Scene scene, Reminder reminder, int i) {
        this.index = i;
        this.owner = scene;
        this.reminder = reminder;
    }

    @Override
    public final Object invoke() {
        // Index 1 renews the reminder, while index 0 and every other index open the editor. The id
        // is read from the held reminder each time the action runs.
        switch (this.index) {
            case 0:
                this.owner.host.remindEdit(this.reminder.reminderId);
                return Unit.INSTANCE;
            case 1:
                this.owner.host.remindRenew(this.reminder.reminderId);
                return Unit.INSTANCE;
            default:
                this.owner.host.remindEdit(this.reminder.reminderId);
                return Unit.INSTANCE;
        }
    }
}
