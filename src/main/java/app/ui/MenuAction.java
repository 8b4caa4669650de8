package app.ui;

import app.core.VoidResult;
import app.functions.Action;

/**
 * Maps a menu index to a host action. Callers must create MenuAction with indices that match this
 * table.
 */
public final class MenuAction implements Action {

    public final int index;
    public final Scene host;

    public MenuAction(Scene host, int index) {
        this.index = index;
        this.host = host;
    }

    @Override
    public Object call() {
        VoidResult u = VoidResult.INSTANCE;
        // Many indices share a target. Maps is 0, 14, 24 and 27. Garage is 6, 12, 13, 20 and 23.
        // OBD is 4 and 8. Phone is 3 and 19. Apps is 7 and 21. Radio is 2 and 28. Home is 15 and
        // 25, and work is 16 and 26.
        switch (index) {
            case 0:
                host.host.openMaps();
                return u;
            case 1:
                host.host.music();
                return u;
            case 2:
                host.host.openRadio();
                return u;
            case 3:
                host.host.phone();
                return u;
            case 4:
                host.host.openObd();
                return u;
            case 5:
                host.host.openReminders();
                return u;
            case 6:
                host.host.openGarage();
                return u;
            case 7:
                host.host.openApps();
                return u;
            case 8:
                host.host.openObd();
                return u;
            case 9:
                host.host.cycleLights();
                return u;
            case 10:
                host.host.toggleAlert();
                return u;
            case 11:
                host.host.toggleDim();
                return u;
            case 12:
                host.host.openGarage();
                return u;
            case 13:
                host.host.openGarage();
                return u;
            case 14:
                host.host.openMaps();
                return u;
            case 15:
                host.host.navHome();
                return u;
            case 16:
                host.host.navWork();
                return u;
            case 17:
                // The query is passed as a literal English string and is not localized.
                host.host.nearby("petrol station");
                return u;
            case 18:
                host.host.voice();
                return u;
            case 19:
                host.host.phone();
                return u;
            case 20:
                host.host.openGarage();
                return u;
            case 21:
                host.host.openApps();
                return u;
            case 22:
                host.host.openSettingsMenu();
                return u;
            case 23:
                host.host.openGarage();
                return u;
            case 24:
                host.host.openMaps();
                return u;
            case 25:
                host.host.navHome();
                return u;
            case 26:
                host.host.navWork();
                return u;
            case 27:
                host.host.openMaps();
                return u;
            case 28:
                host.host.openRadio();
                return u;
            // Any index outside 0..28, negatives included, plays video.
            default:
                host.host.video();
                return u;
        }
    }
}
