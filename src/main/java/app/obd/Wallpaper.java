package app.obd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import app.render.DrawUtils;

/**
 * The wallpaper behind the screens that take one (Screen.getWallpaperLight() not null): which wallpaper
 * (source, a WallpaperStore token, "" for the theme's own background), how much it is dimmed
 * (dim, in percent, 10..90) and how it is drawn.
 */
public final class Wallpaper {
    private Wallpaper() {
    }

    public static String source = "";
    public static int dim = 45;

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** Part of SceneView's background key: changes whenever the wallpaper would look different. */
    public static String cacheKey() {
        return source + "|" + dim + "|" + LoadedWallpaper.revision;
    }

    /** The current wallpaper loaded for a w x h background, or null when there is none. */
    public static Bitmap bitmap(int w, int h) {
        String spec = source;
        if (spec.length() == 0) {
            return null;
        }
        String key = spec + "@" + w + "x" + h;
        // LoadedWallpaper holds the loaded bitmap; ResultRunnable empties it when the own photo changes.
        Bitmap loaded = LoadedWallpaper.bitmap;
        if (loaded == null || loaded.isRecycled() || !key.equals(LoadedWallpaper.key)) {
            LoadedWallpaper.bitmap = WallpaperStore.INSTANCE.loadBitmap(spec, w, h);
            LoadedWallpaper.key = key;
        }
        return LoadedWallpaper.bitmap;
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
        paint.setColor(DrawUtils.withAlpha(light ? Color.WHITE : Color.BLACK, dim / 100.0f));
        c.drawRect(x, y, x + w, y + h, paint);
        paint.setShader(new LinearGradient(0.0f, y + h, 0.0f, y, DrawUtils.withAlpha(tint, 0.18f), DrawUtils.withAlpha(tint, 0.0f), Shader.TileMode.CLAMP));
        c.drawRect(x, y, x + w, y + h, paint);
        paint.setShader(null);
        c.restore();
    }
}
