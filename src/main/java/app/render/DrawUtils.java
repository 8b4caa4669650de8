/*
 * Draws rounded rectangles, dots, rings, glows, arc gauges, progress bars, bitmaps and text onto a
 * Canvas through static helpers. They share a few preallocated Paint objects plus one RectF and
 * one Matrix, so each helper first sets the paint fields it relies on (shader, colour, stroke
 * width, text settings), and most clear the shader afterwards; whatever is left in the scratch
 * objects holds only until the next helper call. Label helpers pass text through Strings.shape and
 * return the drawn width, which drawValueWithUnit and ellipsize use for layout. Trailing overloads
 * and int mask arguments fill in default alignment, spacing or gradient.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.obd.Strings;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import regex.StringUtils;

public final class DrawUtils {
    /**
     * Passed by the static helpers as the DrawUtils argument of drawShadedRoundRect and
     * drawLabelDefaults, and the receiver of drawValueWithUnit.
     */
    public static final DrawUtils INSTANCE = new DrawUtils();

    /**
     * Used for solid fills, shaded fills and glows; each user sets its shader and colour before
     * drawing, since the previous caller may have left a shader on it.
     */
    public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stroke style and round cap are set once here. drawArcGauge reapplies the round cap
     * afterwards; the other helpers leave the cap alone.
     */
    public static final Paint strokePaint;
    static {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint = paint;
    }

    /**
     * drawLabel sets size, colour, typeface, alignment and spacing on each call, and measureLabel
     * sets size, typeface and spacing, but neither touches text skew, so a caller that sets skew
     * must reset it, as MapRenderer.drawRotatedLabel does.
     */
    public static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    /**
     * Filtering smooths bitmaps drawn at a scale; drawImageRoundRect clears its shader after use.
     */
    public static final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Scratch bounds and transform overwritten by nearly every helper; a value set here is valid
     * only until the next call.
     */
    public static final RectF tmpRect = new RectF();
    public static final Matrix tmpMatrix = new Matrix();

    /**
     * Replaces the alpha byte of color and discards the color's own alpha. a is scaled and
     * truncated, so 0.45 gives 114 (0x72) and 0.0 keeps the RGB at alpha 0. coerceIn with bounds 0
     * and 255 limits values of a outside 0..1.
     */
    public static final int withAlpha(int color, float a) {
        return (RangesKt.coerceIn((int) (a * 255), 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Fills the rect at (x, y) of size w by h with corner radius r. The shader is cleared first so
     * a gradient left by another helper cannot replace the solid colour, whose alpha byte sets the
     * fill's opacity.
     */
    public static final void drawRoundRect(Canvas c, float x, float y, float w, float h, float r, int color) {
        Intrinsics.checkNotNullParameter(c, "c");
        Paint p = fillPaint;
        p.setShader(null);
        p.setColor(color);
        RectF rect = tmpRect;
        rect.set(x, y, x + w, y + h);
        c.drawRoundRect(rect, r, r, p);
    }

    /**
     * Opaque white keeps the shader's own colours and alpha unchanged; the shader is removed
     * afterwards so later solid fills through fillPaint are not painted with it.
     */
    public static final void drawShadedRoundRect(
            DrawUtils drawUtils,
            Canvas c,
            float x, float y, float w, float h, float r,
            Shader shader) {
        Intrinsics.checkNotNullParameter(c, "c");
        Paint p = fillPaint;
        p.setShader(shader);
        p.setColor(-1);
        p.setAlpha(255);
        RectF rect = tmpRect;
        rect.set(x, y, x + w, y + h);
        c.drawRoundRect(rect, r, r, p);
        p.setShader(null);
        p.setAlpha(255);
    }

    /**
     * The rect is inset by half the stroke because a stroke is centred on its path, keeping the
     * outline inside the given bounds: with x 10, w 100 and strokeW 2 the path runs 11 to 109 and
     * the ink covers 10 to 110.
     */
    public static final void drawOutlineRect(
            Canvas c,
            float x, float y, float w, float h, float r,
            int color, float strokeW) {
        Intrinsics.checkNotNullParameter(c, "c");
        Paint p = strokePaint;
        p.setShader(null);
        p.setColor(color);
        p.setStrokeWidth(strokeW);
        float half = strokeW / 2;
        RectF rect = tmpRect;
        rect.set(x + half, y + half, x + w - half, y + h - half);
        c.drawRoundRect(rect, r, r, p);
    }

    public static final void drawDot(Canvas c, float cx, float cy, float r, int color) {
        Intrinsics.checkNotNullParameter(c, "c");
        Paint p = fillPaint;
        p.setShader(null);
        p.setColor(color);
        c.drawCircle(cx, cy, r, p);
    }

    /**
     * The stroke is centred on r, so the ring covers r - w/2 to r + w/2.
     */
    public static final void drawRing(float cx, float cy, float r, float w, int color, Canvas c) {
        Intrinsics.checkNotNullParameter(c, "c");
        Paint p = strokePaint;
        p.setShader(null);
        p.setColor(color);
        p.setStrokeWidth(w);
        c.drawCircle(cx, cy, r, p);
    }

    /**
     * The glow is an ellipse of radius 3r in the colour at alpha 0.45 (its own alpha is replaced),
     * drawn before the dot so the dot sits on top.
     */
    public static final void drawDotWithGlow(Canvas c, float cx, float cy, float r, int color, boolean glow) {
        Intrinsics.checkNotNullParameter(c, "c");
        if (glow) {
            drawGlow(cx, cy, 3 * r, 3 * r, withAlpha(color, 0.45f), c);
        }
        drawDot(c, cx, cy, r, color);
    }

    // Draws a 270-degree arc starting at 135 degrees, filled in proportion to progress.
    public static final void drawArcGauge(
            Canvas c,
            float cx, float cy, float r, float progress, float strokeW,
            int color, LinearGradient gradient, int mask) {
        // Bit 0x80 drops the gradient, so the arc is drawn in color alone.
        if ((mask & 0x80) != 0) {
            gradient = null;
        }
        Intrinsics.checkNotNullParameter(c, "c");
        // Zero or negative progress draws nothing, and values above 1 are clamped. Canvas angles
        // run clockwise from three o'clock, so the arc starts lower left and a full gauge ends
        // lower right at 405 degrees; progress 0.5 sweeps 135 degrees and stops at the top.
        if (!(progress <= 0.0f)) {
            Paint p = strokePaint;
            // With a gradient set, the alpha of color still scales it.
            p.setShader(gradient);
            p.setColor(color);
            p.setStrokeWidth(strokeW);
            Paint.Cap cap = Paint.Cap.ROUND;
            p.setStrokeCap(cap);
            RectF rect = tmpRect;
            rect.set(cx - r, cy - r, cx + r, cy + r);
            c.drawArc(rect, 135.0f, RangesKt.coerceIn(progress, 0.0f, 1.0f) * 270.0f, false, p);
            p.setShader(null);
            p.setStrokeCap(cap);
        }
    }

    /**
     * Overlays a translucent tint on a pressed area: dark when quiet, light otherwise.
     */
    public static final void drawPressed(Canvas c, float x, float y, float w, float h, float r, boolean quiet) {
        Intrinsics.checkNotNullParameter(c, "c");
        drawRoundRect(c, x, y, w, h, r, quiet ? 0x220A1220 : 0x26FFFFFF);
    }

    public static final void drawProgressBar(
            Canvas c,
            float x, float cy, float w, float progress, float h,
            int trackColor, int fillColor, int glowColor) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Radius h/2 makes both track and fill pill-shaped, centred vertically on cy.
        float r = h / 2;
        drawRoundRect(c, x, cy - r, w, h, r, trackColor);
        // With w 200 and progress 0.25, fw is 50 and the glow is centred at x + 25 with radii 31
        // and 2.5h; glowColor 0 skips the glow, and zero progress leaves only the track.
        float fw = RangesKt.coerceIn(progress, 0.0f, 1.0f) * w;
        if (fw > 0.0f) {
            if (glowColor != 0) {
                drawGlow(x + fw / 2, cy, fw / 2 + 6, h * 2.5f, glowColor, c);
            }
            // The fill is drawn after the glow so it stays on top.
            drawRoundRect(c, x, cy - h / 2, fw, h, h / 2, fillColor);
        }
    }

    public static final void drawImageRoundRect(
            Canvas c,
            Bitmap b,
            float x, float y, float w, float h, float r) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(b, "b");
        // A new shader is made per call and clamped at the edges; the matrix scales the bitmap to
        // w by h and moves it to (x, y), so a 200-pixel-wide bitmap drawn with w 100 is scaled by
        // 0.5 and fills the rounded rect exactly.
        BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = tmpMatrix;
        m.reset();
        m.setScale(w / b.getWidth(), h / b.getHeight());
        m.postTranslate(x, y);
        shader.setLocalMatrix(m);
        Paint p = shaderPaint;
        p.setShader(shader);
        RectF rect = tmpRect;
        rect.set(x, y, x + w, y + h);
        c.drawRoundRect(rect, r, r, p);
        p.setShader(null);
    }

    public static final void drawBitmapRect(
            Canvas c,
            Bitmap b,
            float x, float y, float w, float h) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(b, "b");
        Paint p = shaderPaint;
        p.setAlpha(255);
        RectF rect = tmpRect;
        rect.set(x, y, x + w, y + h);
        // A null source rect draws the whole bitmap stretched into the destination, aspect ratio
        // not kept.
        c.drawBitmap(b, null, rect, p);
        p.setAlpha(255);
    }

    public static final void drawGlow(
            float cx, float cy, float w, float h, int color, Canvas c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Non-positive radii draw nothing.
        if (w <= 0.0f || h <= 0.0f)
            return;
        // A radius-1 gradient at the origin, from color to the same RGB at alpha 0, which the
        // matrix scales to radii w and h and moves to (cx, cy); the oval has the same bounds, so
        // the glow fades out exactly at its rim.
        Shader sh = new RadialGradient(
                0.0f,
                0.0f,
                1.0f,
                new int[] { color, withAlpha(color, 0.0f) },
                null,
                Shader.TileMode.CLAMP);
        Matrix m = tmpMatrix;
        m.reset();
        m.setScale(w, h);
        m.postTranslate(cx, cy);
        sh.setLocalMatrix(m);
        Paint p = fillPaint;
        p.setShader(sh);
        p.setColor(-1);
        RectF r = tmpRect;
        r.set(cx - w, cy - h, cx + w, cy + h);
        c.drawOval(r, p);
        p.setShader(null);
    }

    public static final float measureLabel(String s, float sz, Typeface tf, float ls) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(tf, "tf");
        // Returns the advance width of the shaped text at size sz; the spacing check below runs
        // only when Strings.shape returns a different object than s.
        String shaped = Strings.shape(s);
        Paint p = textPaint;
        p.setTextSize(sz);
        p.setTypeface(tf);
        if (shaped != s) {
            // Shaped text containing U+0B80..U+0DFF characters gets no letter spacing.
            for (int i = 0; i < shaped.length(); i++) {
                char ch = shaped.charAt(i);
                if ('\u0b80' <= ch && ch < '\u0e00') {
                    ls = 0.0f;
                    break;
                }
            }
        }
        p.setLetterSpacing(ls);
        return p.measureText(shaped);
    }

    public static final float drawLabel(
            Canvas c, String s, float x, float y, float sz,
            int color, Typeface tf, Paint.Align al, float ls) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(tf, "tf");
        Intrinsics.checkNotNullParameter(al, "align");
        String shaped = Strings.shape(s);
        Paint p = textPaint;
        p.setTextSize(sz);
        p.setColor(color);
        p.setTypeface(tf);
        p.setTextAlign(al);
        if (shaped != s) {
            // Shaped text containing U+0B80..U+0DFF characters gets no letter spacing.
            for (int i = 0; i < shaped.length(); i++) {
                char ch = shaped.charAt(i);
                if ('\u0b80' <= ch && ch < '\u0e00') {
                    ls = 0.0f;
                    break;
                }
            }
        }
        p.setLetterSpacing(ls);
        p.setShader(null);
        // Measured with the same settings used to draw, so the result equals measureLabel for the
        // same text, size, typeface and spacing.
        c.drawText(shaped, x, y, p);
        return p.measureText(shaped);
    }

    // Applies the defaults selected by the mask bits: 0x80 left alignment, 0x100 no letter spacing.
    public static final float drawLabelDefaults(
            DrawUtils drawUtils, Canvas c, String s, float x, float y, float sz,
            int color, Typeface tf, Paint.Align al, float ls, int mask) {
        Paint.Align resolvedAlign = (mask & 0x80) != 0 ? Paint.Align.LEFT : al;
        float resolvedSpacing = (mask & 0x100) != 0 ? 0.0f : ls;
        return drawLabel(c, s, x, y, sz, color, tf, resolvedAlign, resolvedSpacing);
    }

    public static final float drawBoldLabel(
            Canvas c, String s, float x, float y, int color, float sz, Paint.Align al, float ls) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(al, "align");
        return drawLabel(c, s, x, y, sz, color, FontLoader.displayWeight(800), al, ls);
    }

    // Applies the defaults selected by the mask bits: 0x40 left alignment, 0x80 letter spacing 0.14.
    public static final float drawBoldLabelDefaults(
            Canvas c, String s, float x, float y, int color, float sz, Paint.Align al, float ls, int mask) {
        return drawBoldLabel(c, s, x, y, color, sz, (mask & 0x40) != 0 ? Paint.Align.LEFT : al,
                (mask & 0x80) != 0 ? 0.14f : ls);
    }

    public static final String ellipsize(String s0, float sz, Typeface tf, float maxW) {
        Intrinsics.checkNotNullParameter(s0, "s0");
        String shaped = Strings.shape(s0);
        
        // Text that already fits is returned with no ellipsis; all measuring uses zero letter
        // spacing.
        if (measureLabel(shaped, sz, tf, 0.0F) <= maxW) { return shaped; }
        else {
            // Otherwise characters are removed until the text plus the ellipsis fits or the text
            // is empty, so the result can be the ellipsis alone even when that is wider than maxW.
            while (shaped.length() > 0 && measureLabel(shaped.concat("\u2026"), sz, tf, 0.0F) > maxW) {
                // Drop the last character, then any combining marks or joiners left at the end.
                shaped = StringUtils.dropLast(shaped);
                while (shaped.length() > 0
                        && (Character.getType(StringUtils.lastChar(shaped)) == Character.NON_SPACING_MARK
                        || Character.getType(StringUtils.lastChar(shaped)) == Character.COMBINING_SPACING_MARK
                        || StringUtils.lastChar(shaped) == '\u200d')) {
                    shaped = StringUtils.dropLast(shaped);
                }
            }

            return shaped.concat("\u2026");
        }
    }

    public static final void drawNumberBadge(Canvas c, float cx, float cy, float size, int n) {
        Intrinsics.checkNotNullParameter(c, "c");
        float r = size / 2;
        // A white disk; the ring's centre radius r - 0.065*size plus half its 0.13*size width
        // equals r, so its outer edge meets the disk's edge. With size 40: radius 20, ring at
        // 17.4, covering 14.8 to 20.
        drawDot(c, cx, cy, r, -1);
        drawRing(cx, cy, r - (size * 0.065f), size * 0.13f, -2024120, c);
        // The baseline sits 0.12*size below center so digits at 0.33*size look roughly centered.
        // 256 is 0x100: zero letter spacing, with center alignment kept.
        drawLabelDefaults(INSTANCE, c, String.valueOf(n), cx, cy + (size * 0.12f), size * 0.33f, -16117216,
                FontLoader.soraWeight(700), Paint.Align.CENTER, 0.0f, 256);
    }

    public static final void drawStyledCard(Canvas c, Backdrop backdrop, float x, float y, float w, float h, float r, ButtonStyle st) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(st, "st");

        int shadowColor = st.shadowColor;
        if (shadowColor != 0) {
            // Three layers with spreads 6, 12 and 18; i is raised before the alpha is worked out,
            // so they get 1/2, 1/3 and 1/4 of the shadow colour's alpha. The first sits at x - 3,
            // y + 5.4, size w + 6 by h + 2.4, radius r + 3.
            int i = 1;
            int a = shadowColor >>> 24;
            do {
                float spread = i * 6.0f;
                i++;
                drawRoundRect(
                    c,
                    x - spread / 2,
                    y + spread * 0.9f,
                    w + spread,
                    h + spread * 0.4f,
                    r + spread / 2,
                    withAlpha(shadowColor, a / 255.0f / i)
                );
            } while (i < 4);
        }

        // The backdrop's shader is painted first as a base; the style gradient and glow are drawn
        // over it.
        if (backdrop != null) {
            drawShadedRoundRect(INSTANCE, c, x, y, w, h, r, backdrop.shader);
        }

        Shader.TileMode clamp = Shader.TileMode.CLAMP;

        int[] gradientColors = { st.fillStart, st.fillEnd };
        // Diagonal fill from the top-left corner towards (x + 0.6w, y + h).
        Shader fillGradient = new LinearGradient(x, y, x + w * 0.6f, y + h, gradientColors, null, clamp);
        drawShadedRoundRect(INSTANCE, c, x, y, w, h, r, fillGradient);

        int innerGlowColor = st.glowColor;
        // The inner glow is drawn only when its colour has non-zero alpha.
        if ((innerGlowColor >>> 24) != 0) {
            int radialColors[] = new int[2];
            radialColors[0] = innerGlowColor;
            radialColors[1] = withAlpha(innerGlowColor, 0.0f);

            float[] radialStops = new float[2];
            radialStops[0] = 0.0f;
            radialStops[1] = 0.5f;

            // Centred on the top-left corner with radius 0.95 of the longer side, transparent from
            // stop 0.5 on; for a 200 by 100 card the radius is 190 and the glow is gone 95 from
            // the corner.
            float radius = Math.max(w, h) * 0.95f;
            RadialGradient radialGradient = new RadialGradient(x, y, radius, radialColors, radialStops, clamp);

            drawShadedRoundRect(INSTANCE, c, x, y, w, h, r, radialGradient);
        }

        Paint strokePaint = DrawUtils.strokePaint;
        float strokeWidth = 1.2f;

        int strokeColors[] = new int[2];
        strokeColors[0] = st.borderTop;
        strokeColors[1] = st.borderBottom;
        
        // Vertical border gradient from borderTop to borderBottom; x is 0 at both ends because
        // only y varies.
        Shader strokeGradient = new LinearGradient(0.0f, y, 0.0f, y + h, strokeColors, null, clamp);
        // Opaque white, as in drawShadedRoundRect: a colour left by an earlier stroke would dim
        // the gradient by its alpha.
        strokePaint.setColor(-1);
        strokePaint.setShader(strokeGradient);
        strokePaint.setStrokeWidth(strokeWidth);

        RectF tmpRect = DrawUtils.tmpRect;
        // Inset by half the 1.2 stroke, as in drawOutlineRect, so the border stays inside the
        // card.
        float inset = 0.6f;
        float top = y + inset;
        float left = x + inset;
        float right = (x + w) - inset;
        float bottom = (y + h) - inset;
        tmpRect.set(left, top, right, bottom);

        c.drawRoundRect(tmpRect, r, r, strokePaint);

        strokePaint.setShader(null);
    }

    public final float drawValueWithUnit(
            Canvas c, String value, String unit, float x, float y, float size,
            int color, int colorUnit, Typeface tf, float sizeUnit, Paint.Align align) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(unit, "unit");
        Intrinsics.checkNotNullParameter(tf, "tf");
        Intrinsics.checkNotNullParameter(align, "align");
        // Both widths are measured first so value and unit can be placed as one block; the unit
        // gets a leading space and the 500-weight Sora face at sizeUnit, and an empty unit adds no
        // width and is not drawn.
        float w1 = measureLabel(value, size, tf, 0.0f);
        float w2 = unit.length() == 0 ? 0.0f : measureLabel(
                " ".concat(unit),
                sizeUnit,
                FontLoader.soraWeight(500),
                0.0f);
        float total = w1 + w2;
        float sx = x;
        // CENTER subtracts half the total from x and RIGHT all of it; any other alignment keeps x.
        // With w1 60, w2 30, CENTER and x 200, the value starts at 155 and the unit at 215.
        switch (align) {
            case CENTER:
                sx = x - total / 2;
                break;
            case RIGHT:
                sx = x - total;
                break;
            default:
                break;
        }
        // Mask 384 is 0x180: left alignment replaces the null align and spacing becomes 0,
        // matching the zero spacing used when measuring.
        drawLabelDefaults(this, c, value, sx, y, size, color, tf, null, 0.0F, 384);
        if (unit.length() > 0) {
            drawLabelDefaults(this, c, " ".concat(unit), sx + w1, y, sizeUnit, colorUnit,
                    FontLoader.soraWeight(500), null, 0.0F, 384);
        }
        return total;
    }

    public static final void drawValueLeft(
            Canvas c, String value, String unit, float x, float y, float size,
            int color, int colorUnit, Typeface tf, float sizeUnit) {
        // drawValueWithUnit with LEFT alignment, callable without INSTANCE.
        INSTANCE.drawValueWithUnit(c, value, unit, x, y, size, color, colorUnit, tf, sizeUnit, Paint.Align.LEFT);
    }

    // The screens call the helpers above under further names and with their trailing arguments
    // left out. Each form below only hands on to the helper it names; a left-out alignment is
    // LEFT and a left-out letter spacing the one the helper's mask bits select.

    public static final float drawLabel(Canvas c, String s, float x, float y, float sz, int color, Typeface tf) {
        return drawLabel(c, s, x, y, sz, color, tf, Paint.Align.LEFT, 0.0f);
    }

    public static final float drawLabel(Canvas c, String s, float x, float y, float sz, int color, Typeface tf, Paint.Align al) {
        return drawLabel(c, s, x, y, sz, color, tf, al, 0.0f);
    }

    // Color before size: the bold label.
    public static final float drawLabel(Canvas c, String s, float x, float y, int color, float sz, Paint.Align al, float ls) {
        return drawBoldLabel(c, s, x, y, color, sz, al, ls);
    }

    public static final float drawLabelDefaults(Canvas c, String s, float x, float y, float sz, int color, Typeface tf) {
        return drawLabel(c, s, x, y, sz, color, tf, Paint.Align.LEFT, 0.0f);
    }

    public static final float drawLabelDefaults(
            Canvas c, String s, float x, float y, float sz, int color, Typeface tf, Paint.Align al) {
        return drawLabel(c, s, x, y, sz, color, tf, al, 0.0f);
    }

    public static final float drawBoldLabelDefaults(Canvas c, String s, float x, float y, int color, float sz) {
        // 0xC0 sets both bits: left alignment and letter spacing 0.14.
        return drawBoldLabelDefaults(c, s, x, y, color, sz, null, 0.0f, 0xC0);
    }

    public static final float drawBoldLabelDefaults(Canvas c, String s, float x, float y, int color, float sz, float letterSpacing) {
        // 0x40 alone: left alignment with the given spacing.
        return drawBoldLabelDefaults(c, s, x, y, color, sz, null, letterSpacing, 0x40);
    }

    public static final void drawShadedRoundRect(Canvas c, float x, float y, float w, float h, float r, Shader shader) {
        drawShadedRoundRect(INSTANCE, c, x, y, w, h, r, shader);
    }

    public static final void drawArcGauge(
            Canvas c, float cx, float cy, float r, float progress, float strokeW, int color) {
        // Mask 0 with no gradient gives a solid arc in color.
        drawArcGauge(c, cx, cy, r, progress, strokeW, color, null, 0);
    }

    public static final void drawArcGauge(
            Canvas c, float cx, float cy, float r, float progress, float strokeW, int color, LinearGradient gradient) {
        drawArcGauge(c, cx, cy, r, progress, strokeW, color, gradient, 0);
    }
}
