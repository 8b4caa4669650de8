package app.render;

import android.graphics.Shader;

/**
 * A screen's backdrop as the frosted cards drawn over it see it: a shader in scene coordinates
 * that DrawUtils.drawStyledCard paints under the card's own fill.
 */
public class Backdrop {
    public final Shader shader;

    public Backdrop(Shader shader) {
        this.shader = shader;
    }
}
