package app.ui;

import app.render.ShaderBundle;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Callbacks a panel makes on its host. The map card's pixel size is in ints, while button and slider
 * positions are floats.
 */
public interface PanelHost {
    void drawButton(String id, float x, float y, float w, float h, Function0 action);

    boolean isPressed(String id);

    ShaderBundle getCanvasHost();

    float getScale();

    void addSlider(String id, float x, float y, float w, float h, Function2 callback);

    void requestMapSlot(String style, int width, int height, boolean ready, float anchorY);
}
