package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.core.VoidResult;
import app.functions.ResultCallback;
import app.obd.Wallpaper;
import kotlin.jvm.internal.Intrinsics;
import launcher.map.ThemeColors;

/**
 * Paints onto the Canvas passed to call(). It draws the bitmap as a cover card when one is set,
 * and otherwise the fallback overlay.
 */
public final class CanvasPainter implements ResultCallback {

    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final boolean tile;
    public final Screen fallback;
    public final Scene host;

    public CanvasPainter(Bitmap bitmap,
                         int width,
                         int height,
                         boolean tile,
                         Screen fallback,
                         Scene host) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.tile = tile;
        this.fallback = fallback;
        this.host = host;
    }

    @Override
    public Object call(Object p) {
        Canvas bc = (Canvas) p;
        // The argument must be a non-null Canvas. Any other type fails at the cast before this
        // check.
        Intrinsics.checkNotNullParameter(bc, "bc");

        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            // Fit the 1280x720 design space into the target size, centred
            float DW = 1280.0f;
            float DH = 720.0f;
            float targetW = this.width;
            float targetH = this.height;
            float scaleX = targetW / DW;
            float scaleY = targetH / DH;
            // Example: a 1920x1200 target gives scales 1.5 and 1.667, so scale = 1.5. Then ox = 0,
            // oy = -((1200-1080)/2)/1.5 = -40, fw = 1280 and fh = 800.
            float scale = Math.min(scaleX, scaleY);
            // Offsets are in design units because they are divided by scale. width and height must
            // be positive, or the results become NaN or infinite.
            float ox = -((targetW - (DW * scale)) / 2.0f) / scale;
            float oy = -((targetH - (DH * scale)) / 2.0f) / scale;
            float fw = targetW / scale;
            float fh = targetH / scale;
            int baseColor = ThemeColors.baseColor;
            Wallpaper.drawCoverCard(
                    bc,
                    bitmap,
                    tile,
                    ox,
                    oy,
                    fw,
                    fh,
                    baseColor,
                    45
            );
        } else {
            fallback.drawBackground(bc, this.host);
        }
        return VoidResult.INSTANCE;
    }
}
