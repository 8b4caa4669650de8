/*
 * Forwards a tap on the target card to HudRenderer.handleCardTap with the scene. Every kind,
 * listed or default, reaches that same call, so kind does not change the result.
 */
package app.ui;

import app.core.VoidResult;
import app.functions.Action;

public final class PanelAction implements Action {

    public final int kind;
    public final Scene host;
    public final CardData target;

    public PanelAction(Scene host, CardData target, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override
    public Object call() {
        VoidResult done = VoidResult.INSTANCE;
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default: {
                HudRenderer.handleCardTap(host, target);
                return done;
            }
        }
    }
}
