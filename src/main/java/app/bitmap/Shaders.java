package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.render.ShaderBundle;

/**
 * The offscreen render of a screen's background (also reached as util.renderBundle and
 * app.util.renderFrame). The painter draws in the 1280x720 scene, fitted into the bitmap and
 * centred; the bundle keeps that fit and a blurred copy for the frosted cards.
 */
public final class Shaders {
    private Shaders() {
    }

    public static ShaderBundle buildShader(int width, int height, functions.Callback1 painter) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        float scale = Math.min(w / 1280.0f, h / 720.0f);
        float offsetX = (w - 1280.0f * scale) / 2.0f;
        float offsetY = (h - 720.0f * scale) / 2.0f;
        Bitmap base = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(base);
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        painter.call(canvas);
        return new ShaderBundle(base, frost(base), scale, offsetX, offsetY);
    }

    /**
     * Draws a screen's background layer into a canvas already fitted to the 1280x720 scene (the
     * same steps as app.ui.CanvasPainter): the wallpaper as a cover card, dimmed by the user's
     * setting, for a screen that takes one (getWallpaperLight() not null: whether it is light) when a
     * wallpaper is set; otherwise the screen's own drawBackground.
     */
    public static void drawBackgroundLayer(app.ui.Screen screen, app.ui.Scene host, Canvas canvas, int width, int height) {
        Boolean light = screen.getWallpaperLight();
        Bitmap wall = light == null ? null : app.obd.Wallpaper.bitmap(width, height);
        if (wall != null) {
            float scale = Math.min(width / 1280.0f, height / 720.0f);
            float ox = -((width - 1280.0f * scale) / 2.0f) / scale;
            float oy = -((height - 720.0f * scale) / 2.0f) / scale;
            app.obd.Wallpaper.drawCoverCard(canvas, wall, light, ox, oy, width / scale, height / scale,
                    launcher.map.MapsInitializer.baseColor, app.obd.Wallpaper.dim);
        } else {
            screen.drawBackground(canvas, host);
        }
    }

    /** A blurred copy of base: shrunk to a quarter, box-blurred three times, scaled back up. */
    private static Bitmap frost(Bitmap base) {
        int w = Math.max(1, base.getWidth() / 4);
        int h = Math.max(1, base.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(base, w, h, true);
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != base) {
            small.recycle();
        }
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, w, h, 5);
            blurRows(turned, pixels, h, w, 5);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap overlay = Bitmap.createScaledBitmap(blurred, base.getWidth(), base.getHeight(), true);
        if (overlay != blurred) {
            blurred.recycle();
        }
        return overlay;
    }

    /**
     * Averages each pixel with r neighbours on either side along its row (edges repeat) and
     * writes the rows as columns, so a second call with w and h swapped blurs the columns.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int span = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0;
            int red = 0;
            int green = 0;
            int blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24;
                red += (p >> 16) & 255;
                green += (p >> 8) & 255;
                blue += p & 255;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (a / span) << 24 | (red / span) << 16 | (green / span) << 8 | blue / span;
                int out = src[row + Math.max(0, x - r)];
                int in = src[row + Math.min(w - 1, x + r + 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 255) - ((out >> 16) & 255);
                green += ((in >> 8) & 255) - ((out >> 8) & 255);
                blue += (in & 255) - (out & 255);
            }
        }
    }
}
