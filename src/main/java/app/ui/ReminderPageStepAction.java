/*
 * Index 0 decrements the dashboard's page counter and any other index increments it. Both then ask
 * the scene's host for a redraw.
 */
package app.ui;

import kotlin.Unit;

/* Steps the reminder dashboard page back or forward and redraws. */
public final class ReminderPageStepAction implements Action {
    public final int index;
    public final ReminderDashboard dashboard;
    public final Scene owner;

    public ReminderPageStepAction(ReminderDashboard reminderDashboard, Scene scene, int i) {
        this.index = i;
        this.dashboard = reminderDashboard;
        this.owner = scene;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                // No bound is checked here, so repeated presses can move the page below zero or
                // past any last page.
                this.dashboard.page--;
                // The redraw is requested after the change so the next frame shows the new page.
                this.owner.host.requestRedraw();
                return Unit.INSTANCE;
            }
            default: {
                this.dashboard.page++;
                this.owner.host.requestRedraw();
                return Unit.INSTANCE;
            }
        }
    }
}
