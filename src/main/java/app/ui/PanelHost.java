package app.ui;

import app.render.ShaderBundle;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Callbacks a panel makes on its host. The map card's pixel size is in ints, while button and panel
 * positions are floats.
 */
public interface PanelHost {
    void drawButton(String text, float cx, float cy, float w, float h, Function0 action);

    boolean checkAvailable(String s);

    ShaderBundle getCanvasHost();

    float getScale();

    void showPanel(String text, float cx, float cy, float w, float h, Function2 callback);

    void showBadge(String style, int width, int height, boolean ready, float anchorY);
}
