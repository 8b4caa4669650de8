package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Steps the reminder dashboard page back or forward and redraws. */
public final class CounterStepAction implements Action {
    public final int index;
    public final ReminderDashboard counter;
    public final Scene owner;

    public CounterStepAction(ReminderDashboard reminderDashboard, Scene scene, int i) {
        this.index = i;
        this.counter = reminderDashboard;
        this.owner = scene;
    }

    @Override
    public final Object invoke() {
        // Index 0 steps back and every other index steps forward.
        switch (this.index) {
            case 0: {
                ReminderDashboard reminderDashboard = this.counter;
                // There is no bounds check here, so repeated taps can drive page below zero or
                // past any page count.
                reminderDashboard.page--;
                this.owner.host.requestRedraw();
                return Unit.INSTANCE;
            }
            default: {
                ReminderDashboard reminderDashboard = this.counter;
                reminderDashboard.page++;
                this.owner.host.requestRedraw();
                return Unit.INSTANCE;
            }
        }
    }
}
