package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

/**
 * A screen background drawn offscreen (app.bitmap.Shaders.buildShader): base is the picture,
 * overlay a blurred copy of it that frosted cards show through. The 1280x720 scene maps to
 * pixels as px = height + width * x and py = depth + width * y, so width is the scale and height
 * and depth are the pixel offsets.
 */
public final class ShaderBundle extends Backdrop {
    public final Bitmap base;
    public final Bitmap overlay;
    public final float width;
    public final float height;
    public final float depth;

    public ShaderBundle(Bitmap base, Bitmap overlay, float width, float height, float depth) {
        super(sceneShader(base, overlay, width, height, depth));
        this.base = base;
        this.overlay = overlay;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    /** The overlay as a shader in scene coordinates; the overlay may be smaller than base. */
    private static Shader sceneShader(Bitmap base, Bitmap overlay, float scale, float offsetX, float offsetY) {
        BitmapShader shader = new BitmapShader(overlay, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setScale((float) base.getWidth() / overlay.getWidth(), (float) base.getHeight() / overlay.getHeight());
        m.postTranslate(-offsetX, -offsetY);
        m.postScale(1.0f / scale, 1.0f / scale);
        shader.setLocalMatrix(m);
        return shader;
    }
}
