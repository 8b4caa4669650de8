/*
 * Each instance fixes one index when it is built. On each call, invoke looks up owner.host and
 * calls the matching host method. Several indexes share a target: 0 and 4 open maps, 6 and 27 open
 * OBD, 9 and 22 open reminders, 18 and 25 open the garage, 23 and 28 open the settings menu, and
 * 15 and 16 both call remindAdd with an empty string. Any index outside 0 to 28, negatives
 * included, cycles the mode.
 */
package app.ui;

import kotlin.Unit;

/* Forwards a home screen button press, selected by index, to the scene's host. */
public final class HomeMenuAction implements functions.Action {
    public final int index;
    public final Scene owner;

    public HomeMenuAction(Scene scene, int i) {
        this.index = i;
        this.owner = scene;
    }

    @Override
    public final Object invoke() {
        // The host is read from the scene at every call, so a host assigned to the scene later is
        // the one that receives the action.
        switch (this.index) {
            case 0:
                this.owner.host.openMaps();
                return Unit.INSTANCE;
            case 1:
                this.owner.host.navHome();
                return Unit.INSTANCE;
            case 2:
                this.owner.host.navWork();
                return Unit.INSTANCE;
            case 3:
                // Index 3 starts voice input through the host.
                this.owner.host.voice();
                return Unit.INSTANCE;
            case 4:
                this.owner.host.openMaps();
                return Unit.INSTANCE;
            case 5:
                this.owner.host.music();
                return Unit.INSTANCE;
            case 6:
                this.owner.host.openObd();
                return Unit.INSTANCE;
            case 7:
                // Indexes 7, 8 and 12 drive playback: next, play or pause, and previous.
                this.owner.host.next();
                return Unit.INSTANCE;
            case 8:
                this.owner.host.playPause();
                return Unit.INSTANCE;
            case 9:
                this.owner.host.openReminders();
                return Unit.INSTANCE;
            case 10:
                this.owner.host.openLicence();
                return Unit.INSTANCE;
            case 11:
                // Index 11 forwards an update tap to the host.
                this.owner.host.updateTap();
                return Unit.INSTANCE;
            case 12:
                this.owner.host.prev();
                return Unit.INSTANCE;
            case 13:
                this.owner.host.goHome();
                return Unit.INSTANCE;
            case 14:
                this.owner.host.remindOdometer();
                return Unit.INSTANCE;
            case 15:
                // An empty string is passed here, exactly as in case 16.
                this.owner.host.remindAdd("");
                return Unit.INSTANCE;
            case 16:
                this.owner.host.remindAdd("");
                return Unit.INSTANCE;
            case 17:
                this.owner.host.pickPhoto();
                return Unit.INSTANCE;
            case 18:
                this.owner.host.openGarage();
                return Unit.INSTANCE;
            case 19:
                this.owner.host.phone();
                return Unit.INSTANCE;
            case 20:
                this.owner.host.openRadio();
                return Unit.INSTANCE;
            case 21:
                this.owner.host.openBluetoothSettings();
                return Unit.INSTANCE;
            case 22:
                this.owner.host.openReminders();
                return Unit.INSTANCE;
            case 23:
                this.owner.host.openSettingsMenu();
                return Unit.INSTANCE;
            case 24:
                this.owner.host.openApps();
                return Unit.INSTANCE;
            case 25:
                this.owner.host.openGarage();
                return Unit.INSTANCE;
            case 26:
                this.owner.host.toggleAlert();
                return Unit.INSTANCE;
            case 27:
                this.owner.host.openObd();
                return Unit.INSTANCE;
            case 28:
                this.owner.host.openSettingsMenu();
                return Unit.INSTANCE;
            default:
                // Every unlisted index lands here, so a mistyped index cycles the mode rather than
                // failing.
                this.owner.host.cycleMode();
                return Unit.INSTANCE;
        }
    }
}
