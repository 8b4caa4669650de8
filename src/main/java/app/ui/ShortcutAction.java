package app.ui;

/**
 * Zero-argument action that runs one launcher host call chosen by actionId. Several ids share a
 * target: for example 0, 13, 17 and 19 all call openObd.
 */
public final class ShortcutAction implements app.functions.Action {

    public final int actionId;
    public final Scene owner;

    public ShortcutAction(Scene owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

 /**
  * Every branch returns K.e_2.a, so a caller cannot tell which target ran.
  */
 @Override public final Object call() {
        int id = actionId;
        switch (id) {
            case 0:
            owner.host.openObd();
            return K.e_2.a;
            case 1:
            owner.host.openApps();
            return K.e_2.a;
            case 2:
            owner.host.voice();
            return K.e_2.a;
            case 3:
            owner.host.navHome();
            return K.e_2.a;
            case 4:
            owner.host.openMaps();
            return K.e_2.a;
            case 5:
            owner.host.music();
            return K.e_2.a;
            case 6:
            owner.host.phone();
            return K.e_2.a;
            case 7:
            owner.host.openReminders();
            return K.e_2.a;
            case 8:
            owner.host.goHome();
            return K.e_2.a;
            case 9:
            owner.host.openStore();
            return K.e_2.a;
            case 10:
            owner.host.openSettingsMenu();
            return K.e_2.a;
            case 11:
            owner.host.openGarage();
            return K.e_2.a;
            case 12:
            owner.host.phone();
            return K.e_2.a;
            case 13:
            owner.host.openObd();
            return K.e_2.a;
            case 14:
            owner.host.openReminders();
            return K.e_2.a;
            case 15:
            owner.host.openGarage();
            return K.e_2.a;
            case 16:
            owner.host.openApps();
            return K.e_2.a;
            case 17:
            owner.host.openObd();
            return K.e_2.a;
            case 18:
            owner.host.voice();
            return K.e_2.a;
            case 19:
            owner.host.openObd();
            return K.e_2.a;
            case 20:
            owner.host.openSettingsMenu();
            return K.e_2.a;
            case 21:
            owner.host.openMaps();
            return K.e_2.a;
            case 22:
            owner.host.openMaps();
            return K.e_2.a;
            case 23:
            owner.host.openMaps();
            return K.e_2.a;
            case 24:
            owner.host.navHome();
            return K.e_2.a;
            case 25:
            owner.host.navWork();
            return K.e_2.a;
            case 26:
            owner.host.openMaps();
            return K.e_2.a;
            case 27:
            owner.host.music();
            return K.e_2.a;
            case 28:
            owner.host.openRadio();
            return K.e_2.a;
            // Any id outside 0..28, including a negative one, ends up here and runs a nearby
            // search for "petrol station". A mistyped id therefore becomes a fuel search without
            // any error.
            default:
            owner.host.nearby("petrol station");
            return K.e_2.a;
        }
    }
}
