/*
 * Turns an integer fixed at construction into one call on the owning Scene's host, so each
 * shortcut can carry a single reusable action object. The call method reads actionId and
 * dispatches through one switch, and no state changes between calls.
 */
package app.ui;

/**
 * Zero-argument action that runs one launcher host call chosen by actionId. Several ids share a
 * target: for example 0, 13, 17 and 19 all call openObd.
 */
public final class ShortcutAction implements app.functions.Action {

    /**
     * Callers pass fixed numbers, so renumbering a case retargets every button built with that id.
     */
    public final int actionId;
    /**
     * The host is read through owner at each call, so the host current at click time receives the
     * command.
     */
    public final Scene owner;

    public ShortcutAction(Scene owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

 /**
  * Every branch returns kotlin.Unit.INSTANCE, so a caller cannot tell which target ran.
  */
 @Override public final Object call() {
        int id = actionId;
        switch (id) {
            // Only goHome (8), openStore (9), navWork (25) and openRadio (28) are reached by a
            // single id. Every other target has two or more ids.
            case 0:
            owner.host.openObd();
            return kotlin.Unit.INSTANCE;
            // Ids 1 and 16 both open the apps list, and 2 and 18 both start voice.
            case 1:
            owner.host.openApps();
            return kotlin.Unit.INSTANCE;
            case 2:
            owner.host.voice();
            return kotlin.Unit.INSTANCE;
            // Ids 3 and 24 both navigate home.
            case 3:
            owner.host.navHome();
            return kotlin.Unit.INSTANCE;
            // Ids 4, 21, 22, 23 and 26 all open the maps.
            case 4:
            owner.host.openMaps();
            return kotlin.Unit.INSTANCE;
            // Ids 5 and 27 both open music, and 6 and 12 both open the phone.
            case 5:
            owner.host.music();
            return kotlin.Unit.INSTANCE;
            case 6:
            owner.host.phone();
            return kotlin.Unit.INSTANCE;
            // Ids 7 and 14 both open reminders.
            case 7:
            owner.host.openReminders();
            return kotlin.Unit.INSTANCE;
            case 8:
            owner.host.goHome();
            return kotlin.Unit.INSTANCE;
            case 9:
            owner.host.openStore();
            return kotlin.Unit.INSTANCE;
            // Ids 10 and 20 both open the settings menu, and 11 and 15 both open the garage.
            case 10:
            owner.host.openSettingsMenu();
            return kotlin.Unit.INSTANCE;
            case 11:
            owner.host.openGarage();
            return kotlin.Unit.INSTANCE;
            case 12:
            owner.host.phone();
            return kotlin.Unit.INSTANCE;
            case 13:
            owner.host.openObd();
            return kotlin.Unit.INSTANCE;
            case 14:
            owner.host.openReminders();
            return kotlin.Unit.INSTANCE;
            case 15:
            owner.host.openGarage();
            return kotlin.Unit.INSTANCE;
            case 16:
            owner.host.openApps();
            return kotlin.Unit.INSTANCE;
            case 17:
            owner.host.openObd();
            return kotlin.Unit.INSTANCE;
            case 18:
            owner.host.voice();
            return kotlin.Unit.INSTANCE;
            case 19:
            owner.host.openObd();
            return kotlin.Unit.INSTANCE;
            case 20:
            owner.host.openSettingsMenu();
            return kotlin.Unit.INSTANCE;
            case 21:
            owner.host.openMaps();
            return kotlin.Unit.INSTANCE;
            case 22:
            owner.host.openMaps();
            return kotlin.Unit.INSTANCE;
            case 23:
            owner.host.openMaps();
            return kotlin.Unit.INSTANCE;
            case 24:
            owner.host.navHome();
            return kotlin.Unit.INSTANCE;
            case 25:
            owner.host.navWork();
            return kotlin.Unit.INSTANCE;
            case 26:
            owner.host.openMaps();
            return kotlin.Unit.INSTANCE;
            case 27:
            owner.host.music();
            return kotlin.Unit.INSTANCE;
            // Id 28 is the highest explicit case, so 29 and above fall through to the default.
            case 28:
            owner.host.openRadio();
            return kotlin.Unit.INSTANCE;
            // Any id outside 0..28, including a negative one, ends up here and runs a nearby
            // search for "petrol station". A mistyped id therefore becomes a fuel search without
            // any error.
            default:
            owner.host.nearby("petrol station");
            return kotlin.Unit.INSTANCE;
        }
    }
}
