/*
 * Applies a theme pack through the scene's host only when both keepCurrent and forced are false.
 * If either flag is set, call() changes nothing. Either way it returns VoidResult.INSTANCE.
 */
package app.ui;

import app.core.VoidResult;
import app.functions.Action;
import app.obd.ThemePack;

public final class ApplyPackAction implements Action {

    public final boolean keepCurrent;
    public final boolean forced;
    public final Scene host;
    public final ThemePack pack;

    public ApplyPackAction(boolean keepCurrent, boolean forced, Scene host, ThemePack pack) {
        this.host = host;
        this.pack = pack;
        this.forced = forced;
        this.keepCurrent = keepCurrent;
    }

    @Override
    public Object call() {
        if (!this.keepCurrent && !this.forced) {
            this.host.host.applyPack(this.pack);
        }
        return VoidResult.INSTANCE;
    }
}
