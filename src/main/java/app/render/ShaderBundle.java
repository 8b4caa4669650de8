package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

/**
 * A screen background drawn offscreen (app.bitmap.Shaders.buildShader): base is the picture,
 * overlay a blurred copy of it that frosted cards show through. The 1280x720 scene maps to
 * pixels as px = offsetX + scale * x and py = offsetY + scale * y.
 */
public final class ShaderBundle extends Backdrop {
    public final Bitmap base;
    public final Bitmap overlay;
    public final float scale;
    public final float offsetX;
    public final float offsetY;

    public ShaderBundle(Bitmap base, Bitmap overlay, float scale, float offsetX, float offsetY) {
        super(sceneShader(base, overlay, scale, offsetX, offsetY));
        this.base = base;
        this.overlay = overlay;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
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
