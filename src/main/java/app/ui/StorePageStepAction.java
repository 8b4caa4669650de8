/*
 * Steps a ThemeStorePage one page back for kind 0, or forward for any other kind, then asks the
 * host to redraw so the new page appears.
 */
package app.ui;

import app.core.VoidResult;
import app.functions.Action;

public final class StorePageStepAction implements Action {

    public final int kind;
    public final ThemeStorePage store;
    public final Scene scene;

    public StorePageStepAction(ThemeStorePage store, Scene scene, int kind) {
        this.kind = kind;
        this.store = store;
        this.scene = scene;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
                // No bounds check is made here, so repeated steps can move page below zero or past
                // the last page.
                store.page -= 1;
                break;
            default:
                store.page += 1;
                break;
        }
        scene.host.requestRedraw();
        return VoidResult.INSTANCE;
    }
}
