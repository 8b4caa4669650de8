/*
 * Sends a volume change of step through the scene's host. Every kind, listed or default, makes the
 * same volumeStep(step) call, so the direction and size come from step alone.
 */
package app.ui;

import app.core.VoidResult;
import app.functions.Action;

public final class VolumeAction implements Action {

    public final int kind;
    public final Scene host;
    public final int step;

    public VolumeAction(Scene host, int step, int kind) {
        this.host = host;
        this.step = step;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                host.host.volumeStep(step);
                return VoidResult.INSTANCE;
            default:
                host.host.volumeStep(step);
                return VoidResult.INSTANCE;
        }
    }
}
