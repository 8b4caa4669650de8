package app.panel;

import android.graphics.RectF;

import app.functions.ActionCallback;
import app.functions.SlotCallback;
import app.render.ShaderBundle;
import app.ui.HitRegion;
import app.ui.PanelHost;
import app.ui.SceneView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The PanelHost SceneView hands every screen: buttons and sliders drawn become the view's hit
 * regions, "pressed" is the view's pressed id, and the frosted-glass source and scale come from
 * its cached background.
 */
public final class ViewPanelHost implements PanelHost {
    public final SceneView view;

    public ViewPanelHost(SceneView view) {
        this.view = view;
    }

    /** A button at (x, y) of size w x h in scene units; a tap that ends inside runs action. */
    @Override
    public void drawButton(String id, float x, float y, float w, float h, Function0 action) {
        view.regions.add(new HitRegion(id, new RectF(x, y, x + w, y + h), action::invoke, null));
    }

    /** Whether id is the button being pressed. */
    @Override
    public boolean isPressed(String id) {
        return id.equals(view.pressedId);
    }

    @Override
    public ShaderBundle getCanvasHost() {
        return view.frameCache;
    }

    /** Pixels per scene unit. */
    @Override
    public float getScale() {
        ShaderBundle cache = view.frameCache;
        return cache == null ? 1.0f : cache.scale;
    }

    /** A slider: the press and every move after it reach callback with the scene x and y. */
    @Override
    public void addSlider(String id, float x, float y, float w, float h, Function2 callback) {
        ActionCallback drag = callback::invoke;
        view.regions.add(new HitRegion(id, new RectF(x, y, x + w, y + h), null, drag));
    }

    /** The map card's request for a live snapshot of that style and pixel size. */
    @Override
    public void requestMapSlot(String style, int width, int height, boolean ready, float anchorY) {
        SlotCallback slot = view.onMapSlot;
        if (slot != null) {
            slot.onSlot(style, width, height, ready, anchorY);
        }
    }
}
