/*
 * Runs one of four app drawer button actions, chosen by the index fixed at construction, and
 * returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DrawerButtonAction implements functions.Action {
    public final int index;
    public final AppDrawer owner;

    public DrawerButtonAction(AppDrawer appDrawer, int i) {
        this.index = i;
        this.owner = appDrawer;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 1 hide the drawer before asking the activity to open reminders or the
        // garage. Index 2 opens the settings menu and leaves the drawer as it is. Any other index
        // only hides the drawer.
        switch (this.index) {
            case 0: {
                AppDrawer appDrawer = this.owner;
                appDrawer.hide();
                appDrawer.activity.openReminders();
                return Unit.INSTANCE;
            }
            case 1: {
                AppDrawer appDrawer = this.owner;
                appDrawer.hide();
                appDrawer.activity.openGarage();
                return Unit.INSTANCE;
            }
            case 2:
                this.owner.activity.openSettingsMenu();
                return Unit.INSTANCE;
            default:
                this.owner.hide();
                return Unit.INSTANCE;
        }
    }
}
