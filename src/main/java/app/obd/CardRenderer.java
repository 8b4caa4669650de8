package app.obd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import app.render.DrawUtils;

/**
 * The wallpaper behind the screens that take one (Screen.getWallpaperLight() not null): which wallpaper
 * (source, a WallpaperStore token, "" for the theme's own background), how much it is dimmed
 * (tilt, in percent, 10..90) and how it is drawn.
 */
public final class CardRenderer {
    private CardRenderer() {
    }

    public static String source = "";
    public static int tilt = 45;

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** Part of SceneView's background key: changes whenever the wallpaper would look different. */
    public static String cacheKey() {
        return source + "|" + tilt + "|" + MediaView.revision;
    }

    /** The current wallpaper loaded for a w x h background, or null when there is none. */
    public static Bitmap wallpaper(int w, int h) {
        String spec = source;
        if (spec.length() == 0) {
            return null;
        }
        String key = spec + "@" + w + "x" + h;
        // MediaView holds the loaded bitmap; ResultRunnable empties it when the own photo changes.
        Bitmap loaded = MediaView.cachedBitmap;
        if (loaded == null || loaded.isRecycled() || !key.equals(MediaView.cachedLabel)) {
            MediaView.cachedBitmap = WallpaperStore.INSTANCE.loadBitmap(spec, w, h);
            MediaView.cachedLabel = key;
        }
        return MediaView.cachedBitmap;
    }

    /**
     * Draws bitmap to cover the rect (scaled to fill it, centred, cut to it), then a veil of dim
     * percent: white over a light screen, black over a dark one, and a faint wash of tint rising
     * from the bottom.
     */
    public static void drawCoverCard(Canvas c, Bitmap bitmap, boolean light, float x, float y, float w, float h, int tint, int dim) {
        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        c.save();
        c.clipRect(x, y, x + w, y + h);
        paint.setShader(null);
        paint.setAlpha(255);
        c.drawBitmap(bitmap, null, new RectF(x + (w - bw) / 2, y + (h - bh) / 2, x + (w + bw) / 2, y + (h + bh) / 2), paint);
        paint.setColor(DrawUtils.withAlpha(light ? -1 : -16777216, dim / 100.0f));
        c.drawRect(x, y, x + w, y + h, paint);
        paint.setShader(new LinearGradient(0.0f, y + h, 0.0f, y, DrawUtils.withAlpha(tint, 0.18f), DrawUtils.withAlpha(tint, 0.0f), Shader.TileMode.CLAMP));
        c.drawRect(x, y, x + w, y + h, paint);
        paint.setShader(null);
        c.restore();
    }
}
