/*
 * Composites a car card onto a canvas from three layered bitmaps and a spec, and shrinks bitmaps
 * in halving steps. drawCard draws the base bitmap and then, unless the spec is original, a detail
 * layer multiplied by the paint color with a finish overlay on top. It then adds an optional night
 * tint and light glows. For light paint colors the detail layer is first lifted by a gamma curve,
 * and the result is kept in a one-entry static cache. The paints are shared static objects whose
 * alpha and color drawCard sets on each call.
 */
package app.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.HashMap;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public abstract class CardRenderer {
    /**
     * Shared by every bitmap draw in drawCard; the finish overlay changes its alpha and resets it
     * to 255 straight after, so later draws are unaffected.
     */
    public static final Paint basePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public static final Paint srcAtopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint dstInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * MULTIPLY darkens the detail layer by the paint color, so white detail takes the full color
     * and black stays black.
     */
    public static final Paint multiplyPaint = new Paint();

    static {
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        srcAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public static void drawCard(Canvas canvas, CarSpec carSpec, CarMetrics carMetrics, Bitmap[] bitmaps, RectF bounds) {
        // The outer layer is padded by 2 pixels on each side of bounds. The night tint uses
        // SRC_ATOP, so it only covers pixels already drawn inside this layer, not the transparent
        // area around the car.
        int outerLayer = canvas.saveLayer(bounds.left - 2.0f, bounds.top - 2.0f, bounds.right + 2.0f, bounds.bottom + 2.0f, null);
        canvas.drawBitmap(bitmaps[0], null, bounds, basePaint);
        if (!carSpec.original) {
            // A separate layer keeps the multiply step from darkening anything beneath it, since
            // only the detail bitmap sits under the colored rectangle.
            int paintLayer = canvas.saveLayer(bounds.left - 2.0f, bounds.top - 2.0f, bounds.right + 2.0f, bounds.bottom + 2.0f, null);
            int color = carSpec.paint;
            // Relative luminance of the paint color
            float luminance = (color & 255) * 0.0722f + (((color >> 8) & 255) * 0.7152f + ((color >> 16) & 255) * 0.2126f);
            float centered = (luminance / 255.0f) - 0.5f;
            // Colors at or below half luminance give 0, and luminance of 0.88 or more gives 1. For
            // luminance 178.5 (0.7 of 255): centered 0.2, divided by 0.38 gives 0.526.
            float brightness = RangesKt.coerceIn(centered / 0.38f, 0.0f, 1.0f);
            float squared = brightness * brightness;
            // Smoothstep of the brightness
            float strength = squared * (3 - (2 * brightness));
            boolean needsTint = strength >= 0.02f;
            Bitmap detail = bitmaps[1];
            if (needsTint) {
                // Strength is rounded to 21 steps, so nearby colors share a tint. A strength of
                // 0.539 gives 20 × 0.539 = 10.78, which rounds to 11.
                String key = tintCarId + "|" + tintBody + "|" + detail.getWidth() + "x" + detail.getHeight() + "@" + MathKt.roundToInt(20 * strength);
                Bitmap cached;
                // Only the last tinted bitmap is held, so alternating between two keys rebuilds it
                // on every call.
                if (Intrinsics.areEqual(key, cacheKey) && (cached = tintedCache) != null) {
                    detail = cached;
                } else {
                    try {
                        int width = detail.getWidth();
                        int height = detail.getHeight();
                        int count = width * height;
                        int[] pixels = new int[count];
                        detail.getPixels(pixels, 0, width, 0, 0, width, height);
                        // Histogram of the red channel over mostly opaque pixels
                        int[] histogram = new int[256];
                        int opaqueCount = 0;
                        for (int p = 0; p < count; p++) {
                            int pixel = pixels[p];
                            // Only pixels with alpha above 200 count, so soft edges do not pull
                            // the median down.
                            if (pixel >>> 24 > 200) {
                                histogram[(pixel >> 16) & 255]++;
                                opaqueCount++;
                            }
                        }
                        // Median level of the histogram
                        int level = 0;
                        int cumulative = 0;
                        while (level < 256) {
                            cumulative += histogram[level];
                            // The first level at which half the counted pixels are reached. With
                            // no counted pixels the test 0 >= 0 stops at level 0.
                            if (cumulative * 2 >= opaqueCount) {
                                break;
                            }
                            level++;
                        }
                        if (level >= 256) {
                            level = 255;
                        }
                        // The clamp keeps log(median) finite and nonzero in the gamma formula
                        // below.
                        float median = RangesKt.coerceIn(level / 255.0f, 0.05f, 0.95f);
                        // When the median is already at 0.8 or above, or nothing is opaque, the
                        // original detail is drawn and the cache is not updated, so the same key
                        // repeats this work next time.
                        if (opaqueCount != 0 && median < 0.8f) {
                            // Gamma that lifts the median towards 0.8 by the tint strength
                            float gamma = (float) (Math.log((0.8f - median) * strength + median) / Math.log(median));
                            int[] curve = new int[256];
                            for (int v = 0; v < 256; v++) {
                                curve[v] = RangesKt.coerceIn(MathKt.roundToInt(Math.pow(v / 255.0, gamma) * 255.0), 0, 255);
                            }
                            for (int p = 0; p < count; p++) {
                                int pixel = pixels[p];
                                int gray = curve[(pixel >> 16) & 255];
                                // Each output pixel is gray, taken from the curved red channel,
                                // with its alpha kept.
                                pixels[p] = (pixel & ~0xffffff) | (gray << 16) | (gray << 8) | gray;
                            }
                            Bitmap tinted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNullExpressionValue(tinted, "createBitmap(...)");
                            tinted.setPixels(pixels, 0, width, 0, 0, width, height);
                            tintedCache = tinted;
                            cacheKey = key;
                            detail = tinted;
                        }
                    } catch (OutOfMemoryError e) {
                        // Fall back to the untinted detail layer
                    }
                }
            }
            canvas.drawBitmap(detail, null, bounds, basePaint);
            // The alpha is forced to full so the multiply uses only the RGB of the paint color.
            multiplyPaint.setColor(color | 0xff000000);
            canvas.drawRect(bounds, multiplyPaint);
            // The finish overlay's opacity depends on the finish name: 140 for "solid", 255 for
            // "pearl", and 220 for any other value, including null.
            basePaint.setAlpha(Intrinsics.areEqual(carSpec.finish, "solid") ? 140 : Intrinsics.areEqual(carSpec.finish, "pearl") ? 255 : 220);
            canvas.drawBitmap(bitmaps[2], null, bounds, basePaint);
            basePaint.setAlpha(255);
            canvas.restoreToCount(paintLayer);
        }
        if (carSpec.night) {
            // A fixed ARGB color drawn over the card.
            srcAtopPaint.setColor(637536276);
            canvas.drawRect(bounds, srcAtopPaint);
        }
        canvas.restoreToCount(outerLayer);
        // The glows are drawn after the outer layer is restored, so the night tint does not cover
        // them and they are not limited to the car's pixels. Their positions come from CarMetrics
        // fractions of the bounds.
        if (carSpec.lights) {
            float width = bounds.width();
            float height = bounds.height();
            float left = bounds.left;
            float headX = left + (carMetrics.headlightX * width);
            float headY = bounds.top + (carMetrics.headlightY * height);
            float tailX = left + (carMetrics.taillightX * width);
            float tailY = bounds.top + (carMetrics.taillightY * height);
            // Each light gets a wide outer glow and then a smaller inner glow drawn on top.
            DrawUtils.drawGlow(headX, headY, 0.06f * width, 0.09f * height, -219612161, canvas);
            DrawUtils.drawGlow(headX, headY, 0.022f * width, 0.035f * height, -1, canvas);
            DrawUtils.drawGlow(tailX, tailY, 0.05f * width, 0.09f * height, -419485126, canvas);
            DrawUtils.drawGlow(tailX, tailY, width * 0.018f, height * 0.04f, -38027, canvas);
        }
    }

    /**
     * Returns a bitmap targetWidth wide, which can be the input itself when its width already
     * matches; intermediate bitmaps are recycled but the input never is.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int targetWidth) {
        Bitmap current = bitmap;
        // Halve step by step for better filtering before the final scale
        while (current.getWidth() / 2 >= targetWidth) {
            Bitmap half = Bitmap.createScaledBitmap(current, current.getWidth() / 2, Math.max(1, current.getHeight() / 2), true);
            Intrinsics.checkNotNullExpressionValue(half, "createScaledBitmap(...)");
            if (current != bitmap) {
                current.recycle();
            }
            current = half;
        }
        if (current.getWidth() == targetWidth) {
            return current;
        }
        // The height comes from the input's aspect ratio, using long arithmetic so the product
        // does not overflow int; it is at least 1.
        Bitmap scaled = Bitmap.createScaledBitmap(current, targetWidth, Math.max(1, (int) ((long) bitmap.getHeight() * targetWidth / bitmap.getWidth())), true);
        Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
        if (current != bitmap) {
            current.recycle();
        }
        return scaled;
    }

    public static AssetManager assets;
    /**
     * Together with tintedCache, forms a one-entry cache; the key includes tintCarId and tintBody,
     * so changing either forces the tint to be rebuilt.
     */
    public static String cacheKey = "";
    public static Bitmap tintedCache;
    public static String tintBody = "";
    public static String tintCarId = "";
    public static final HashMap<String, CarMetrics> cache = new HashMap<>();

}
