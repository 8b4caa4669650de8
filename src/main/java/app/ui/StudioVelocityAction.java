package app.ui;

import app.core.VoidResult;
import app.functions.Action;

/**
 * Click bodies of the studio home layout (kinds 0 to 4) and of the velocity layout (kinds 5 to 12).
 */
public final class StudioVelocityAction implements Action {

    public final int kind;
    public final Scene host;

    public StudioVelocityAction(Scene host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public Object call() {
        VoidResult done = VoidResult.INSTANCE;
        // Kinds 0 and 9 both start voice. Kinds 1, 2, 10 and 11 all open maps. Renumbering must
        // match the callers that create StudioVelocityAction.
        switch (kind) {
            case 0:
                host.host.voice();
                break;
            case 1:
                host.host.openMaps();
                break;
            case 2:
                host.host.openMaps();
                break;
            case 3:
                host.host.music();
                break;
            case 4:
                host.host.video();
                break;
            case 5:
                host.host.toggleDim();
                break;
            case 6:
                host.host.toggleAlert();
                break;
            case 7:
                host.host.openObd();
                break;
            case 8:
                host.host.openSettingsMenu();
                break;
            case 9:
                host.host.voice();
                break;
            case 10:
                host.host.openMaps();
                break;
            case 11:
                host.host.openMaps();
                break;
            // Kind 7 and any unlisted kind, negatives included, open OBD.
            default:
                host.host.openObd();
                break;
        }
        return done;
    }
}
