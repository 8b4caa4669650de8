package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import app.render.ButtonStyle;
import app.render.DrawUtils;

import java.util.Random;

/**
 * Static drawing helpers shared by any screen that paints a frosted panel, a dimming curtain, or
 * behind-everything backdrops.
 */
public final class Backdrops {
  /**
   * drawGrain builds this lazily and every caller shares it. It is rebuilt if it is null or has
   * been recycled.
   */
  public static Bitmap grain;
  public static final Paint grainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /** Faint noise covering [h] px starting at y [t]. */
  public static void drawGrain(final Canvas c, final float t, final float h, final int alpha) {
    Paint p = grainPaint;
    Bitmap g = grain;
    if (g == null || g.isRecycled()) {
      int s = 192;
      int[] px = new int[s * s];
      // The seed is fixed, so a rebuilt tile has the same noise pattern as before.
      Random rng = new Random(7);
      for (int i = 0; i < px.length; i++) {
        int v = (int) (rng.nextInt(256));
        // Alpha is scaled to at most 140 (255 × 0.55), so even the strongest speck stays
        // translucent before the per-call alpha applies.
        int a = (int) (rng.nextInt(256) * 0.55f);
        px[i] = (a << 24) | (v << 16) | (v << 8) | v;
      }
      g = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
      g.setPixels(px, 0, s, 0, 0, s, s);
      grain = g;
    }
    // The 192 px tile repeats in both directions to fill any band size.
    p.setShader(new BitmapShader(g, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    p.setAlpha(alpha);
    // The band always spans x −600 to 1880; only its vertical extent comes from t and h.
    c.drawRect(-600f, t, 1880f, t + h, p);
    // grainPaint is shared static state, so its shader and alpha are reset for the next caller.
    p.setShader(null);
    p.setAlpha(255);
  }

  /** Frosted glass card with a lit rim and a specular streak along the top edge. */
  public static void drawPanel(
      final Canvas c,
      final PanelHost ui,
      final boolean night,
      final float x,
      final float y,
      final float w,
      final float h,
      final float r,
      final boolean warm) {
    DrawUtils.drawGlow(x + w / 2, y + h * 0.62f, w * 0.56f, h * 0.60f, night ? 0x59000000 : 0x1F0B1B33, c);
    ButtonStyle style;
    // warm only changes the night tint; the day style ignores it.
    if (night) {
      int ita = warm ? 0x99121722 : 0x80101520;
      int itb = warm ? 0xA60A0D15 : 0x8C080B12;
      style = new ButtonStyle(ita, itb, 0x14FFFFFF, 0x3DFFFFFF, 0x0AFFFFFF, 0);
    } else {
      style = new ButtonStyle(0xB8FFFFFF, 0x8CFFFFFF, 0x66FFFFFF, 0xFFFFFFFF, 0x330B1B33, 0);
    }
    // Frosted tile: a translucent tinted gloss and an etched border.
    DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), x, y, w, h, r, style);
    // Lit rim: a bright wash fading down from the top edge.
    int rim = night ? 0x1AFFFFFF : 0x40FFFFFF;
    DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, x, y, w, h, r,
        new LinearGradient(0, y, 0, y + h,
            new int[] {rim, 0x00FFFFFF, 0x00000000, (night ? 0x1F000000 : 0x0D0B1B33)},
            new float[] {0f, 0.4f, 0.7f, 1f}, Shader.TileMode.CLAMP));
    // Specular streak: a glossy highlight riding the top edge.
    float sx = x + r * 0.7f, sy = y + 0.8f, sw = w - r * 1.4f;
    // The streak is inset by 0.7r at each end. For example, w 200 and r 20 give a 172 px streak
    // starting 14 px in.
    DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, sx, sy, sw, 1.3f, 0.7f, new LinearGradient(
        x, 0, x + w, 0, new int[] {0x00FFFFFF, night ? 0x8CFFFFFF : 0xFFFFFFFF, 0x00FFFFFF}, new float[] {0f, 0.5f, 1f},
        Shader.TileMode.CLAMP));
  }

  /** Edge vignette to darken corners by [alpha] and keep the center readable. */
  public static void drawVignette(final Canvas c, final float alpha) {
    // -16777216 is opaque black, so only the edge colour darkens, scaled by alpha.
    int edge = DrawUtils.withAlpha(-16777216, alpha);
    // Centred at (640, 380) with radius 900, it stays fully clear out to 495 px (55%) and then
    // ramps to the edge colour.
    Shader sh =
        new RadialGradient(640f, 380f, 900f,
                new int[] {0x00000000, 0x00000000, edge},
                new float[] {0f, 0.55f, 1f}, Shader.TileMode.CLAMP);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setShader(sh);
    c.drawRect(-600f, -300f, 1880f, 1020f, p);
  }
}
