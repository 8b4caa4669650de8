/*
 * Canvas draw callback that hands each Canvas it receives to Shaders.drawBackgroundLayer, together
 * with the layer, host and size fixed at construction, and returns Kotlin's Unit.
 */
package app.ui;

import android.graphics.Canvas;
import app.bitmap.Shaders;

/**
 * Draw callback. Both modes make the same Shaders.drawBackgroundLayer call with the stored width and height, so mode
 * changes nothing here.
 */
public final class BackgroundDrawer implements functions.Callback1 {

    public final int mode;
    public final Screen layer;
    public final Scene host;
    public final int width;
    public final int height;

    /**
     * Width and height are final, so a different drawing size needs a new drawer.
     */
    public BackgroundDrawer(Screen layer, Scene host, int width, int height, int mode) {
        super();
        this.mode = mode;
        this.layer = layer;
        this.host = host;
        this.width = width;
        this.height = height;
    }

 @Override
 public final Object call(Object value) {
        // The argument must be a Canvas, or this cast throws ClassCastException before any drawing
        // happens.
        Canvas canvas = (Canvas) value;
        switch (mode) {
            case 0:
                Shaders.drawBackgroundLayer(layer, host, canvas, width, height);
                return kotlin.Unit.INSTANCE;

            default:
                Shaders.drawBackgroundLayer(layer, host, canvas, width, height);
                return kotlin.Unit.INSTANCE;
        }
    }
}
