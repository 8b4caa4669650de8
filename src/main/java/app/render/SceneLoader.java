/*
 * Decodes a WebP scene from the app's assets and draws it over a fixed 1440×810 area starting at
 * (-80,-45). The decode is subsampled more on narrower canvases. Keys that fail to open or decode
 * are remembered and refused from then on. assets must be set before any scene can be drawn.
 */
package app.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.HashSet;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class SceneLoader {
    public static final Paint scenePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final RectF sceneBounds = new RectF(-80.0f, -45.0f, 1360.0f, 765.0f);
    public static final HashSet<String> failedScenes = new HashSet<>();

    public static boolean drawScene(Canvas c, String key) {
        Intrinsics.checkNotNullParameter(c, "c");
        AssetManager assetManager = assets;
        if (assetManager == null || failedScenes.contains(key)) {
            return false;
        }
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Smaller canvases get a more heavily subsampled scene
            options.inSampleSize = 1 <= c.getWidth() && c.getWidth() < 561 ? 4 : 561 <= c.getWidth() && c.getWidth() < 901 ? 2 : 1;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            InputStream in = assetManager.open("scene/" + key + ".webp");
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (Throwable t) {
                CloseableKt.closeFinally(in, t);
                throw t;
            }
            // The stream is closed on both the success and the exception path.
            CloseableKt.closeFinally(in, null);
            if (bitmap == null) {
                failedScenes.add(key);
                return false;
            }
        } catch (Exception unused) {
            failedScenes.add(key);
            return false;
        } catch (OutOfMemoryError unused) {
            // Running out of memory is not recorded as a failure, so a later call tries the same
            // key again.
            return false;
        }
        c.drawBitmap(bitmap, null, sceneBounds, scenePaint);
        // The decoded bitmap is freed right after drawing, so every call decodes the scene again.
        bitmap.recycle();
        return true;
    }

    public static AssetManager assets;
}
