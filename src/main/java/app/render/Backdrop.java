package app.render;

import android.graphics.Shader;

/** A screen's backdrop as the frosted cards drawn over it see it. */
public class Backdrop extends CardData {
    public Backdrop(Shader shader) {
        super(shader);
    }
}
