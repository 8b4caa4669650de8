/*
 * Stores a shader bundle and a scale at construction and returns them unchanged from the two
 * getters. Every other PanelHost method does nothing beyond null checks on some of its arguments,
 * and isPressed is always false.
 */
package app.ui;

import app.render.ShaderBundle;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/* Panel host that only reports its canvas host and scale and ignores all drawing requests. */
public final class NoOpPanelHost implements PanelHost {
    public final ShaderBundle host;
    public final float scale;

    public NoOpPanelHost(ShaderBundle bundle, float scale) {
        this.host = bundle;
        this.scale = scale;
    }

    @Override
    public final ShaderBundle getCanvasHost() {
        return this.host;
    }

    @Override
    public final float getScale() {
        return this.scale;
    }

    @Override
    public final void drawButton(String id, float x, float y, float width, float height, Function0 action) {
        // Id and action must still be non-null, or checkNotNullParameter throws even though
        // nothing is drawn.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(action, "action");
    }

    /**
     * Map slot requests are dropped without checking any argument.
     */
    @Override
    public final void requestMapSlot(String style, int width, int height, boolean ready, float anchorY) {
    }

    @Override
    public final boolean isPressed(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        // No button is ever reported as pressed, whatever the id.
        return false;
    }

    @Override
    public final void addSlider(String id, float x, float y, float width, float height, Function2 callback) {
        // Only id is checked, so a null callback is accepted and ignored.
        Intrinsics.checkNotNullParameter(id, "id");
    }
}
