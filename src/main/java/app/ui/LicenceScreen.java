/*
 * Draws a licence screen in one of two modes, chosen only by whether the stored licence key is
 * non-empty. The activated mode shows a back button and a key summary; the unactivated mode shows
 * platform tiles, a purchase QR code and numbered steps. draw lays out two fixed-coordinate glass
 * cards side by side and registers tap areas through PanelHost.drawButton, each wired to a
 * DashboardAction index. The QR code is encoded once per distinct purchase URL and cached as a
 * vector Path, so later frames only scale and fill it.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import app.bitmap.QrCode;
import app.launcher.delegates.Strings;
import app.obd.Formatting;
import app.obd.LicenseValidator;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import launcher.map.ThemeColors;

/**
 * One-time-licence screen: key entry, status, this unit's device code, the purchase QR, and a
 * how-to-buy strip.
 */
public final class LicenceScreen implements Screen {
  @Override
  public final String backgroundKey(final Scene ui) {
    return Strings.keyFor(ThemeColors.baseColor, "licence-");
  }

  /**
   * Cached QR path in module units, one unit per module; it is rebuilt only when the purchase URL
   * changes.
   */
  public Path qrPath;
  /**
   * Module count per side of the last successful encoding, used to scale the path; draw's local
   * qrSize of 168 is a different value.
   */
  public int qrSize;
  /**
   * Starts empty, so the first unactivated draw always differs from it and triggers encoding.
   */
  public String lastUrl = "";
  public final Paint qrPaint;

  public LicenceScreen() {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xFF05070C);
    paint.setStyle(Paint.Style.FILL);
    qrPaint = paint;
  }

  /** Each QR module as a vector path; null when encoding fails. */
  private Path moduleQrPath(final String text) {
    try {
      QrCode m = QrCode.encode(text, MapsKt.mapOf(
          new kotlin.Pair(EncodeHintType.MARGIN, Integer.valueOf(0)),
          new kotlin.Pair(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M)));
      // qrSize is set only after encoding succeeds, so a failure leaves the previous count in
      // place.
      int q = m.width;
      qrSize = q;
      Path p = new Path();
      for (int y = 0; y < m.height; y++) {
        for (int x = 0; x < q; x++) {
          // Module bits are packed 32 per int, row by row.
          if ((m.bits[x / 32 + m.rowSize * y] >>> (x & 0x1f) & 1) != 0) {
            // Each square is 1.02 units wide, so neighbouring modules overlap slightly instead of
            // meeting exactly edge to edge. For example, x = 37 reads bit 5 of word 1 in row y's
            // run of rowSize ints.
            p.addRect(x, y, x + 1.02f, y + 1.02f, Path.Direction.CW);
          }
        }
      }
      return p;
    } catch (Exception e) {
      // Any exception yields null, and draw then skips the QR. Because draw sets lastUrl before
      // calling this, a failing URL is not retried until the device code changes.
      return null;
    }
  }

  @Override
  public final void drawBackground(final Canvas c, final Scene ui) {
    c.drawColor(0xFF04060D); // deep navy
    Paint vi = new Paint(Paint.ANTI_ALIAS_FLAG);
    vi.setMaskFilter(new BlurMaskFilter(150f, BlurMaskFilter.Blur.NORMAL));
    // Keeps alpha 0x33 from the constant and takes the RGB from the theme colour (& binds before
    // |), giving a roughly 20% tint blurred by 150 px.
    vi.setColor(0x33666666 & 0xFF000000 | (ThemeColors.baseColor & 0x00FFFFFF));
    c.drawOval(-120f, 80f, 620f, 700f, vi);
    vi.setColor(0x29666666 & 0xFF000000 | (ThemeColors.strokeColor & 0x00FFFFFF));
    c.drawOval(760f, -160f, 1400f, 420f, vi);
  }

  @Override
  public final Boolean getWallpaperLight() {
    return null;
  }

  @Override
  public final boolean isAnimating() {
    return false;
  }

  /** Glass card look shared by the panels and tiles of this screen. */
  public static ButtonStyle cardStyle() {
    // Returns a new style on each call; the panels and tiles share the look but not the object.
    return new ButtonStyle(0x14FFFFFF, 0x05FFFFFF, 0x1FFFFFFF, 0x33FFFFFF, 0x0DFFFFFF, 0);
  }

  public static void drawTile(
      final Canvas c,
      final PanelHost ui,
      final float x,
      final float w,
      final String icon,
      final String label,
      final String id,
      final functions.Callback0 act) {
    float h = 48f; // fills the top bar's empty vertical band (glass centre y=44, h 48 → 20–68)
    float cy = 20f;
    DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), x, cy, w, h, 24f, cardStyle());
    // The press overlay is drawn over the card but under the icon and label, so these stay legible
    // while pressed.
    if (ui.isPressed(id)) {
      DrawUtils.drawPressed(c, x, cy, w, h, 24f, false);
    }
    Icons.drawIcon(c, icon, x + 30f, cy + h / 2f, 20f, 0xFFF8FAFC, 2f);
    // The label starts 52 px in and is ellipsized to w − 64, leaving a 12 px right margin; a 132
    // px tile gets 68 px of text.
    DrawUtils.drawLabelDefaults(
        DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(label, 15f, FontLoader.manropeWeight(800), w - 64f), x + 52f, cy + 29f, 15f, 0xFFF8FAFC, FontLoader.manropeWeight(800), null, 0f, 384);
    // Registered after painting, under the same id used by isPressed, so the press highlight and
    // the tap target stay paired.
    ui.drawButton(id, x, cy, w, h, act);
  }

  @Override
  public final void draw(final Canvas c, final Scene ui, final PanelHost host) {
    // Any non-empty key counts as active; nothing here checks the key's validity.
    String licenceState = LicenseValidator.licenceKey.length() > 0 ? "active" : "free";
    boolean active = licenceState.equals("active");
    // ── Top bar: back button and licence title ─
    if (active) {
      DrawUtils.INSTANCE.drawStyledCard(c, host.getCanvasHost(), 24f, 20f, 48f, 48f, 24f, cardStyle());
      if (host.isPressed("back")) DrawUtils.drawPressed(c, 24f, 20f, 48f, 48f, 24f, false);
      Icons.drawIcon(c, "back", 48f, 44f, 20f, 0xFFF8FAFC, 2.2f);
      // Index 12 maps to goHome in DashboardAction.
      host.drawButton("back", 24f, 20f, 48f, 48f, new DashboardAction(ui, 12));  // go home
      DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "CarDeck licence", 88f, 42f, 20f, 0xFFF8FAFC, FontLoader.manropeWeight(800), null, 0f, 384);
      DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "One-time purchase · locked to this head unit · lifetime updates", 88f, 62f, 13f, 0xFF94A3B8, FontLoader.manropeWeight(500), null, 0f, 384);
    } else {
      // ── Premium top bar: activation emblem + readable platform tiles ────────
      DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, 24f, 20f, 48f, 48f, 15f, new LinearGradient(24f, 20f, 72f, 68f, new int[] {ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
      Icons.drawIcon(c, "car", 48f, 44f, 22f, 0xFF04101F, 2.2f);
      DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Activate CarDeck", 88f, 42f, 20f, 0xFFF8FAFC, FontLoader.manropeWeight(800), null, 0f, 384);
      DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Enter your licence key to start · one-time purchase · lifetime updates", 88f, 62f, 13f, 0xFF94A3B8, FontLoader.manropeWeight(500), null, 0f, 384);
      // The Apps tile spans 1124–1256, ending at the right column's edge (680 + 576); the Home app
      // tile spans 944–1112, leaving a 12 px gap.
      drawTile(c, host, 1124f, 132f, "apps", "Apps", "apps", new DashboardAction(ui, 10));
      drawTile(c, host, 944f, 168f, "home", "Home app", "homeapp", new DashboardAction(ui, 11));
    }

    // ── Main glass card: status + this unit's device code ─────────────
    int statusTone = active
        ? tertiaryFixedDim // green activated
        : ThemeColors.baseColor;

    // LEFT COLUMN: Device Code & QR Code (tall matching rectangle)
    float cardX = 24f;
    // The left card spans x 24–664 and y 92–696; the right column mirrors its height.
    float cardY = 92f;
    float cardW = 640f;
    float cardH = 604f;
    DrawUtils.INSTANCE.drawStyledCard(c, host.getCanvasHost(), cardX, cardY, cardW, cardH, 32f, cardStyle());

    // Status Ring + Heading
    float heroX = cardX + 110f;
    // The status ring is centred at (134, 202).
    float heroY = cardY + 110f;
    DrawUtils.drawGlow(heroX, heroY, 90f, 90f, DrawUtils.withAlpha(statusTone, 0.25f), c);
    // A faint full track ring that the coloured arc is drawn over.
    DrawUtils.drawRing(heroX, heroY, 62f, 8f, 0x1AFFFFFF, c);

    // strokePaint is a shared static paint, so its shader and settings are reset here because
    // other drawing may have left them changed; it is left with these values afterwards.
    Paint ringPaint = DrawUtils.strokePaint;
    ringPaint.setShader(null);
    ringPaint.setColor(statusTone);
    ringPaint.setStrokeWidth(8f);
    ringPaint.setStrokeCap(Paint.Cap.ROUND);
    // Starts at 12 o'clock (−90°); active sweeps the full 360°, otherwise 0.02 × 360 = 7.2°, which
    // the round cap turns into a short stub.
    c.drawArc(heroX - 62f, heroY - 62f, heroX + 62f, heroY + 62f, -90f, (active ? 1.0f : 0.02f) * 360f, false, ringPaint);

    if (active) {
      Icons.drawIcon(c, "check", heroX, heroY, 52f, tertiaryFixedDim, 3f);
    } else {
      Icons.drawIcon(c, "shield", heroX, heroY, 50f, ThemeColors.baseColor, 2.2f);
    }

    // Heading
    String heroTitle = active ? "Activated — thank you!" : "Not activated yet";
    String heroSub = active ? Formatting.format("Licence key %s", LicenseValidator.licenceKey) : "Enter your licence key. No key yet? Scan the QR code to buy one.";
    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, heroTitle, heroX + 100f, heroY - 14f, 26f, 0xFFF8FAFC, FontLoader.soraWeight(300), null, 0f, 384);
    // The subtitle is ellipsized to 400 px so that, starting at heroX + 100, it stays inside the
    // card.
    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(heroSub, 13f, FontLoader.manropeWeight(600), 400f), heroX + 100f, heroY + 14f, 13f, 0xFF94A3B8, FontLoader.manropeWeight(600), null, 0f, 384);

    // Device code — light digits with wide tracking inside an outlined box.
    DrawUtils.drawBoldLabelDefaults(c, "THIS UNIT'S DEVICE CODE", 64f, 338f, 0xFF94A3B8, 11f, null, 0f, 192);
    DrawUtils.drawRoundRect(c, 64f, 354f, 560f, 96f, 24f, 0x66030817);
    DrawUtils.drawOutlineRect(c, 64f, 354f, 560f, 96f, 24f, 0x66000000 | (ThemeColors.accentColor & 0x00FFFFFF), 1.5f);
    // Centre x = 640 / 2 + 24 = 344, which is the middle of the 64–624 box; the baseline at 420
    // sits inside its 354–450 height.
    DrawUtils.drawLabel(c, LicenseValidator.deviceCode, 640f / 2f + 24f, 420f, 50f, 0xFFF8FAFC, FontLoader.soraWeight(400), Paint.Align.CENTER, 0.16f);

    if (!active) {
      // QR code linking to the purchase page
      float qrX = cardX + 432f;
      float qrY = cardY + 378f;
      float qrSize = 168f;
      DrawUtils.drawRoundRect(c, qrX, qrY, qrSize, qrSize, 18f, 0xFFFFFFFF);
      String buyUrl = "https://cardeck.example/buy/?code=" + LicenseValidator.deviceCode;
      // Re-encodes only when the URL string changes, which here means only when the device code
      // changes.
      if (!buyUrl.equals(lastUrl)) {
        lastUrl = buyUrl;
        qrPath = moduleQrPath(buyUrl);
      }
      Path qp = qrPath;
      if (qp != null) {
        // Fits the module grid into 144 px, leaving a 12 px white margin inside the 168 px
        // backdrop; a 29-module code gives about 4.97 px per module.
        float s = 144f / this.qrSize;
        c.save();
        c.translate(qrX + 12f, qrY + 12f);
        c.scale(s, s);
        c.drawPath(qp, qrPaint);
        c.restore();
      }
      // substring(8) drops the base URL's eight-character scheme prefix before appending the path,
      // so the caption shows a bare host and path centred 20 px below the QR.
      DrawUtils.drawLabelDefaults(
          DrawUtils.INSTANCE,
          c,
          String.join(
              "",
              "https://cardeck.example".substring(8),
              "/buy"),
          qrX + qrSize / 2f,
          qrY + qrSize + 20f,
          11f,
          0xFF94A3B8,
          FontLoader.manropeWeight(700),
          Paint.Align.CENTER,
          0f,
          256);

      // Instructions column
      String[] steps = new String[] {"Scan the QR code with your phone", "Pay once · key arrives by email", "Tap Enter licence key · works offline"};
      // Step baselines fall at 502, 546 and 590; each number badge is centred at x 78, with its
      // dot raised 5 px to sit around the digit.
      int sy = 502;
      int n = 1;
      for (String step : steps) {
        DrawUtils.drawDot(c, cardX + 54f, sy - 5f, 13f, 0x2e000000 | (ThemeColors.baseColor & 0x00FFFFFF));
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, String.valueOf(n), cardX + 54f, sy, 13f, ThemeColors.accentColor, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0f, 256);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, step, cardX + 80f, sy, 14f, 0xFFCBD5E1, FontLoader.manropeWeight(600), null, 0f, 384);
        sy += 44;
        n += 1;
      }
      // Glow beneath the enter button
      DrawUtils.drawGlow(300f / 2f + 64f, 638f, 180f, 30f, 0x40000000 | (ThemeColors.baseColor & 0x00FFFFFF), c);
    } else {
      // Shown only when activated, at y 492, in the space the QR and steps use otherwise.
      DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize("Keep this code and key — you need them if you reinstall.", 14f, FontLoader.manropeWeight(600), cardW - 80f), cardX + 40f, cardY + 400f, 14f, 0xFFCBD5E1, FontLoader.manropeWeight(600), null, 0f, 384);
    }

    // Bottom Button inside glass box
    float btnX = cardX + 40f;
    // The button spans x 64–364 and y 612–666, inside the card's bottom edge at 696.
    float btnY = cardY + 520f;
    float btnW = 300f;
    float btnH = 54f;
    DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, btnX, btnY, btnW, btnH, 27f, new LinearGradient(btnX, btnY, btnX + btnW, btnY + btnH, new int[] {ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
    if (host.isPressed("enter")) DrawUtils.drawPressed(c, btnX, btnY, btnW, btnH, 27f, false);
    Icons.drawIcon(c, "id", btnX + 40f, btnY + 27f, 20f, 0xFF04101F, 2.2f);
    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(active ? "Change licence key" : "Enter licence key", 15f, FontLoader.manropeWeight(800), 220f), btnX + 62f, btnY + 32f, 15f, 0xFF04101F, FontLoader.manropeWeight(800), null, 0f, 384);
    // Index 13 runs licenceEnter; the same button serves both "Enter" and "Change" labels.
    host.drawButton("enter", btnX, btnY, btnW, btnH, new DashboardAction(ui, 13));

    // ── RIGHT COLUMN: Pro Offering Panel ─────────────────────────────────────
    float rightX = 680f;
    float rightY = 92f;
    float rightW = 576f;
    float rightH = 604f;
    DrawUtils.INSTANCE.drawStyledCard(c, host.getCanvasHost(), rightX, rightY, rightW, rightH, 32f, cardStyle());
    DrawUtils.drawBoldLabelDefaults(c, "CARDECK PRO", rightX + 36f, rightY + 48f, ThemeColors.accentColor, 11f, null, 0.2f, 64);
    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Everything, for this car, for life", rightX + 36f, rightY + 84f, 22f, 0xFFF8FAFC, FontLoader.soraWeight(300), null, 0f, 384);

    // List of features
    Iterable features = CollectionsKt.listOf(new kotlin.Pair[] {
        new kotlin.Pair("palette", "All 6 layouts and any theme colour"),
      new kotlin.Pair("store", "Theme store: style packs and wallpapers"),
      new kotlin.Pair("obd", "OBD-II engine health and trouble codes"),
      new kotlin.Pair("bell", "Car care: licence, insurance and service reminders"),
      new kotlin.Pair("download", "Free updates for life"),
      new kotlin.Pair("nav", "Live map, music, radio, phone and your apps")
    });

    // Rows start at y 228, 66 px apart, so the sixth row starts at 558 and ends by 604, within the
    // card's 696 bottom.
    float fy = rightY + 136f;
    int idx = 0;
    for (Object item : features) {
      kotlin.Pair f = (kotlin.Pair) item;
      float feaY = fy + idx * 66f;
      float featX = rightX + 36f;
      float iconSize = 46f;
      DrawUtils.drawRoundRect(c, featX, feaY, iconSize, iconSize, 15f, 0x24000000 | (ThemeColors.baseColor & 0x00FFFFFF));
      Icons.drawIcon(c, (String) f.getFirst(), featX + 23f, feaY + iconSize / 2f, 22f, ThemeColors.accentColor, 1.9f);
      // Text starts at rightX + 100 and is ellipsized to 436 px, ending 40 px inside the card's
      // right edge.
      DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize((String) f.getSecond(), 15f, FontLoader.manropeWeight(700), rightW - 140f), featX + iconSize + 18f, feaY + 29f, 15f, 0xFFF8FAFC, FontLoader.manropeWeight(700), null, 0f, 384);
      idx += 1;
    }
  }

  /**
   * The green used for the ring, glow and check mark when activated; otherwise the theme base
   * colour is used.
   */
  private static final int tertiaryFixedDim = 0xFF34D399;
}
