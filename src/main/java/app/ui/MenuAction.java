/*
 * Turns a fixed menu index into one navigation or control call on the scene's host, then returns
 * VoidResult.INSTANCE. Several indices lead to the same call: 4 and 8 both open OBD, and 6, 12,
 * 13, 20 and 23 all open the garage. The numbering must stay in step with whoever builds these
 * actions.
 */
package app.ui;

import app.core.VoidResult;
import app.functions.Action;

public final class MenuAction implements Action {

    /**
     * Fixed at construction, so each instance always performs the same call when it is invoked.
     */
    public final int index;
    public final Scene host;

    public MenuAction(Scene host, int index) {
        this.index = index;
        this.host = host;
    }

    @Override
    public Object call() {
        VoidResult done = VoidResult.INSTANCE;
        // Any index outside 0 to 28, negative values included, reaches the default branch and
        // starts video.
        switch (index) {
            case 0:
                host.host.openMaps();
                return done;
            case 1:
                host.host.music();
                return done;
            case 2:
                host.host.openRadio();
                return done;
            case 3:
                host.host.phone();
                return done;
            case 4:
                host.host.openObd();
                return done;
            case 5:
                host.host.openReminders();
                return done;
            case 6:
                host.host.openGarage();
                return done;
            case 7:
                host.host.openApps();
                return done;
            case 8:
                host.host.openObd();
                return done;
            case 9:
                host.host.cycleLights();
                return done;
            case 10:
                host.host.toggleAlert();
                return done;
            case 11:
                host.host.toggleDim();
                return done;
            case 12:
                host.host.openGarage();
                return done;
            case 13:
                host.host.openGarage();
                return done;
            case 14:
                host.host.openMaps();
                return done;
            case 15:
                host.host.navHome();
                return done;
            case 16:
                host.host.navWork();
                return done;
            case 17:
                // The nearby search receives this literal query text as it stands.
                host.host.nearby("petrol station");
                return done;
            case 18:
                host.host.voice();
                return done;
            case 19:
                host.host.phone();
                return done;
            case 20:
                host.host.openGarage();
                return done;
            case 21:
                host.host.openApps();
                return done;
            case 22:
                host.host.openSettingsMenu();
                return done;
            case 23:
                host.host.openGarage();
                return done;
            case 24:
                host.host.openMaps();
                return done;
            case 25:
                host.host.navHome();
                return done;
            case 26:
                host.host.navWork();
                return done;
            case 27:
                host.host.openMaps();
                return done;
            case 28:
                host.host.openRadio();
                return done;
            default:
                host.host.video();
                return done;
        }
    }
}
