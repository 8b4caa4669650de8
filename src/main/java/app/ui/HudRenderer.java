/*
 * Static Canvas drawing helpers for the HUD home cards: a media source badge, alert pills, a car
 * image with spinning wheels, a map card, turn arrows, gauge ticks, striped bars, transport
 * controls and weather icons, plus builders that turn playback, radio and OBD state into card and
 * stat data. Callers pass a Canvas, and for interactive pieces a PanelHost. Each interactive piece
 * both draws and registers its tap area through PanelHost.drawButton in the same pass, and asks
 * PanelHost.isPressed for the key to draw a pressed state. The data comes from static fields on
 * PlaybackTracker, RadioController, ObdConnector, ReminderManager, LicenseValidator and
 * UpdateManager. Paints, matrices and rects are static and shared by every call, so the methods
 * that set a shader, alpha or colour filter on them mostly clear it again before returning.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.obd.AppPrefs;
import app.obd.BitmapCache;
import app.obd.CacheTag;
import app.obd.KeyedComparator;
import app.obd.LicenseValidator;
import app.obd.LruMap;
import app.obd.ObdConnector;
import app.obd.PlaybackTracker;
import app.obd.RadioController;
import app.obd.RadioStation;
import app.obd.Reminder;
import app.obd.ReminderManager;
import app.obd.Strings;
import app.obd.UpdateManager;
import app.render.BackgroundTask;
import app.render.CarMetrics;
import app.render.CarRenderer;
import app.render.CarSpec;
import app.render.CardRenderer;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import app.render.MapRenderer;
import app.render.MapTheme;
import app.render.PathParser;
import app.render.PositionedBitmap;
import app.maps.MapUtils;
import kotlin.ranges.RangesKt;
import app.launcher.delegates.Texts;
import app.launcher.delegates.Ordering;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import launcher.map.MapsInitializer;

import com.lanneno.launcher.core.NovaListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.functions.Function0;

/** Static drawing helpers for the HUD home cards. */
public final class HudRenderer {
    public static Bitmap spareBitmap;
    /**
     * Bitmap drawn by drawLogo; while it is null, drawLogo draws nothing.
     */
    public static Bitmap logoBitmap;
    // Scratch objects and paints reused across draws.
    public static final float[] scratchFloats = new float[3];
    /**
     * Reset and rebuilt by drawCar for every wheel pass, so its contents between calls carry no
     * meaning.
     */
    public static final Matrix scratchMatrix = new Matrix();
    /**
     * Oval bounds of the wheel being drawn, overwritten on each pass in drawCar.
     */
    public static final RectF  scratchRect   = new RectF();
    /**
     * Wheel paint for drawCar. It carries a BitmapShader and reduced alpha only during a wheel's
     * passes.
     */
    public static final Paint  ovalPaint     = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Paint tintPaint       = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  // drawTurnIcon's tinted thumbnail
    public static final Matrix   shaderMatrix = new Matrix(); // map-card shader matrix (drawMapCard)
    public static final Paint   fillPaint    = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  // map-card image fill

    // Cover art when available, otherwise a gradient tile with a radio or music icon.
    public static void drawSourceBadge(Canvas c, CardData card, float x, float y, float size, float radius, int[] stops) {
        Bitmap cover = card.bitmap;
        // A recycled bitmap cannot be drawn, so it is treated the same as having no cover.
        if (cover != null && !cover.isRecycled()) {
            DrawUtils.drawImageRoundRect(c, cover, x, y, size, size, radius);
            return;
        }
        DrawUtils drawUtils = DrawUtils.INSTANCE;
        Paint p = DrawUtils.fillPaint;
        // The gradient is centred 30% in from the top-left corner, with a radius of the full tile
        // size. For size 60 at (0,0) that is a centre of (18,18) and a radius of 60. Passing null
        // positions spreads the `stops` colours evenly.
        p.setShader(new RadialGradient(x + 0.3f * size, y + 0.3f * size, size, stops, null, Shader.TileMode.CLAMP));
        Shader shader = p.getShader();
        DrawUtils.drawShadedRoundRect(drawUtils, c, x, y, size, size, radius, shader);
        // `pinned` selects the radio icon. This matches handleCardTap, which opens the radio for
        // pinned cards.
        Icons.drawIcon(c, card.pinned ? "radio" : "music", x + size / 2, size / 2 + y, 0.4f * size, -419430401, 1.8f);
    }

    // Count badge for overdue reminders; nothing is drawn when none are overdue.
    public static void drawBadgeCount(Canvas c, float cx, float cy) {
        int over = ReminderManager.countOverdue();
        if (over <= 0) { return; }
        DrawUtils drawUtils = DrawUtils.INSTANCE;
        DrawUtils.drawGlow(cx, cy, 14f, 14f, 1509454193, c);
        DrawUtils.drawDot(c, cx, cy, 9f, -1096636);
        // Counts above nine are capped, so 12 shows as "9+" and 3 shows as "3".
        String label = over > 9 ? "9+" : String.valueOf(over);
        // The y offset of 4 lowers the text baseline so the digits sit roughly centred on the dot.
        DrawUtils.drawLabelDefaults(drawUtils, c, label, cx, cy + 4f, 11f, -1, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
    }

    // Alert pill centred on cx with its top at cy. `tapAction` fires on the body; a non-null `closeAction` adds a ✕ band.
    public static void drawAlertPill(Canvas c, PanelHost ui, float cx, float cy, boolean light, String text, int accent, String key, Function0 closeAction, Function0 tapAction) {
        Typeface boldUi = FontLoader.manropeWeight(800);
        DrawUtils drawUtils = DrawUtils.INSTANCE;
        // The text is cut to at most 560 units at 14 pt before measuring, which keeps the pill
        // width bounded.
        String shown = drawUtils.ellipsize(text, 14f, boldUi, 560f);
        float closeW = closeAction != null ? 40f : 0f;
        // Width is the text width plus 64 units of padding and the dot, plus 40 when closable.
        // Example: 200-unit text with a close action gives 304, so x = cx − 152.
        float pillW = DrawUtils.measureLabel(shown, 14f, boldUi, 0f) + 64f + closeW;
        // The pill is 44 tall, so yc = cy + 22 is its vertical centre, where the glow, dot and
        // icon are placed.
        float x = cx - pillW / 2, y = cy, yc = cy + 22f;
        DrawUtils.drawGlow(cx, yc, pillW * 0.6f, 34f, DrawUtils.withAlpha(accent, 0.35f), c);
        DrawUtils.drawRoundRect(c, x, y, pillW, 44f, 22f, light ? -218103809 : -435482856);
        DrawUtils.drawOutlineRect(c, x, y, pillW, 44f, 22f, DrawUtils.withAlpha(accent, 0.80f), 1.5f);
        if (ui.isPressed(key)) DrawUtils.drawPressed(c, x, y, pillW, 44f, 22f, light);
        DrawUtils.drawDotWithGlow(c, x + 24f, yc, 5f, accent, true);
        DrawUtils.drawLabelDefaults(drawUtils, c, shown, x + 40f, cy + 27f, 14f, light ? -16117216 : -460036, boldUi, null, 0f, 384);
        // The body button stops short of the close band by closeW, so a tap on the ✕ does not also
        // fire `tapAction`.
        ui.drawButton(key, x, y, pillW - closeW, 44f, tapAction);
        if (closeAction != null) {
            // thin divider, then the ✕ tap band that dismisses
            float right = x + pillW;
            // The ✕ is centred 30 units in from the right edge. The divider sits 14 further left,
            // 44 from the edge, and runs from cy+12 to cy+32, centred on yc.
            float iconX = right - 30f;
            Paint strokePaint = DrawUtils.strokePaint;
            strokePaint.setShader(null);
            strokePaint.setColor(light ? -12102295 : -7035976);
            strokePaint.setStrokeWidth(1f);
            float dividerX = iconX - 14f;
            c.drawLine(dividerX, cy + 12f, dividerX, cy + 32f, strokePaint);
            Icons.drawIcon(c, "close", iconX + 2f, yc, 14f, light ? -12102295 : -7035976, 2.2f);
            // The close button reaches 6 units past the band on every side (52 wide, 56 tall). Its
            // key gets a "-x" suffix so its pressed state is tracked apart from the body.
            ui.drawButton(key.concat("-x"), right - closeW - 6f, y - 6f, closeW + 12f, 56f, new ChainedAction(0, closeAction));
        }
    }

    /**
     * Draws the car bitmap, then, while the wheel angle is non-zero and wheel metrics are cached
     * for the car, redraws each wheel as an oval. Each oval samples the car bitmap through a
     * rotated shader, which makes the wheel rims appear to turn.
     */
    public static void drawCar(Canvas c, PanelHost ui, CarSpec car, float x, float y, float s) {
        // After each call, the shared array holds the last car origin and size.
        float[] scratchData = scratchFloats;
        // Overwritten on every call before any early return, including calls that draw no wheels.
        scratchData[0] = x; scratchData[1] = y; scratchData[2] = s;
        // The bitmap is requested at device pixels, the layout size times the UI scale, rounded.
        Bitmap carImg = CarRenderer.renderCar(car, MapsInitializer.roundToInt(ui.getScale() * s));
        boolean board = car.board;
        // Drawn height is s·256/720, or s·320/720 for a board. With s = 360 that is 128, or 160
        // for a board.
        DrawUtils.drawBitmapRect(c, carImg, x, y, s, (board ? 320.0f : 256.0f) / 720.0f * s);
        // With a zero angle the wheels baked into the car bitmap are left as they are.
        if (MapUtils.hudWheelAngle == 0.0f) { return; }
        String carId = car.carId;
        HashMap outlines = CardRenderer.cache;
        if (!outlines.containsKey(carId)) { return; }
        // Converts bitmap pixels to layout units. Example: s = 360 with a 720-px bitmap (scale 2)
        // gives 0.5.
        float ratio = s / carImg.getWidth();
        boolean blur = MapUtils.hudSpeed > 30.0f;
        // Horizontal axis used to mirror wheels for a board. For s = 360 it lies 122.24 units
        // below y.
        float pivotY = 0.33955556f * s + y;
        CarMetrics cm = (CarMetrics) outlines.get(carId);
        Iterable fittedWheels;
        if (cm == null) { fittedWheels = CollectionsKt.emptyList(); }
        else {
            // The wheel coordinates in CarMetrics are normalised to a body box of width sW and
            // length sL = aspect·sW. That box is centred at 0.47·s and ends at 95.5% of the body
            // height. Example: s = 720, aspect 2 gives bodyH 256, sW = min(604.8, 119.04) =
            // 119.04, sL = 238.08, fXOff = 278.88, fYOff = 6.4.
            float bodyH = s / 720f * 256f;
            float aspect = cm.aspect;
            float sW = Math.min(0.84f * s, 0.93f * bodyH / aspect);
            float sL = aspect * sW;
            float fXOff = 0.47f * s - sW / 2.0f;
            float fYOff = bodyH * 0.955f - sL;
            ArrayList<float[]> wheels = cm.wheels;
            ArrayList<float[]> out = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(wheels, 10));
            // Index 0 and index 1 are the normalised position, scaled by sW and sL. Index 2 and
            // index 3 are sizes, both scaled by sW.
            for (float[] wheel : wheels) out.add(new float[]{wheel[0] * sW + fXOff, wheel[1] * sL + fYOff, wheel[2] * sW, wheel[3] * sW});
            fittedWheels = out;
        }
        // Each wheel gets a fifth value: its spin direction (1, or -1 for the mirrored copies).
        List<float[]> drawnWheels;
        if (board) {
            ArrayList<float[]> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fittedWheels, 10));
            for (float[] wheel : (Iterable<float[]>) fittedWheels) {
                // The mirrored copy is reflected across pivotY: new y = 2·(pivotY − y) − wy. With
                // s = 360, a wheel at 100 lands at 144.48. It is flagged −1 so it spins the other
                // way.
                list.add(new float[]{wheel[0], (pivotY - y) * 2 - wheel[1], wheel[2], wheel[3], -1.0f});
            }
            ArrayList<float[]> list2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fittedWheels, 10));
            for (float[] wheel : (Iterable<float[]>) fittedWheels) {
                float[] flagged = Arrays.copyOf(wheel, wheel.length + 1);
                flagged[wheel.length] = 1.0f;
                list2.add(flagged);
            }
            // Mirrored copies come first in the list, so the original wheels are drawn over them.
            drawnWheels = CollectionsKt.plus(list, list2);
        } else {
            ArrayList<float[]> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fittedWheels, 10));
            for (float[] wheel : (Iterable<float[]>) fittedWheels) {
                float[] flagged = Arrays.copyOf(wheel, wheel.length + 1);
                flagged[wheel.length] = 1.0f;
                list.add(flagged);
            }
            drawnWheels = list;
        }
        for (float[] wheel : drawnWheels) {
            float wxOff = wheel[0] + x, wyOff = y + wheel[1];
            // The ovals use 79% of the fitted wheel size, so the spinning area stays inside the
            // tyre outline.
            float direction = wheel[4], iw = wheel[2] * 0.79f, il = wheel[3] * 0.79f;
            float ovalRatio = (il / iw);
            // At speed, two faint extra passes at ±5° blur the spinning wheel.
            float[] offsets = blur ? new float[]{0f, -5f, 5f} : new float[]{0f};
            for (int pass = 0; pass < offsets.length; pass++) {
                Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                Shader shader = new BitmapShader(carImg, tileMode, tileMode);
                Matrix m = scratchMatrix;
                // The matrix is rebuilt from reset on each pass because every pass uses a
                // different rotation.
                m.reset();
                m.setScale(ratio, ratio);             // bitmap px -> screen px
                m.postTranslate(x, y);
                m.postTranslate(-wxOff, -wyOff);      // screen px -> wheel-centred
                // Squashing the oval to a circle before rotating, then restoring it, keeps the
                // rotation rigid on the wheel face instead of shearing the texture.
                m.postScale(1f, 1f / ovalRatio);         // oval -> circle
                // `direction` is −1 for mirrored wheels, which reverses their apparent spin.
                m.postRotate((MapUtils.hudWheelAngle + offsets[pass]) * direction);
                m.postScale(1f, ovalRatio);              // circle -> oval
                m.postTranslate(wxOff, wyOff);        // wheel-centred -> screen
                shader.setLocalMatrix(m);
                ovalPaint.setShader(shader);
                // The blur passes at ±5° use alpha 70 over the full-opacity main pass.
                ovalPaint.setAlpha(pass == 0 ? 255 : 70);
                RectF oval = scratchRect;
                // `iw` and `il` act as half-widths, so the oval spans twice each around the wheel
                // centre.
                oval.set(wxOff - iw, wyOff - il, wxOff + iw, wyOff + il);
                c.drawOval(oval, ovalPaint);
            }
            // The shared drawnWheels is left without a shader and fully opaque for its next user.
            ovalPaint.setShader(null);
            ovalPaint.setAlpha(255);
        }
    }

    public static float[] dialPoint(float cx, float cy, float r, float f) {
        // f is clamped to 0..1 and mapped onto 135°..405° with y pointing down. Example: f = 0.5
        // gives 270°, the point (cx, cy − r) straight above the centre. This is the same arc that
        // drawGaugeTicks uses.
        double ang = Math.toRadians(RangesKt.coerceIn(f, 0f, 1f) * 270.0 + 135.0); // 135=SW .. 405=SE
        double radius = r;
        return new float[]{cx + (float) (Math.cos(ang) * radius), cy + (float) (Math.sin(ang) * radius)};
    }

    public static void drawLogo(Canvas c, float cx, float cy, float h) {
        Bitmap b = logoBitmap;
        if (b == null) { return; }
        // Width keeps the bitmap's aspect ratio. A 200×100 logo drawn at h = 40 is 80 wide.
        DrawUtils.drawBitmapRect(c, b, cx, cy, b.getWidth() * h / b.getHeight(), h);
    }

    // Map card: the live map snapshot when one is cached, otherwise a synthetic map; then the position puck,
    // a status hint while the live map is unavailable, and the optional badge at the top right.
    public static void drawMapCard(Canvas c, PanelHost ui, MapTheme mt, float x, float y, float w, float h, float rad, int accent) {
        String style;
        // Every theme other than lightTheme or darkTheme shares the "night" cache entry.
        if (mt.equals(MapRenderer.lightTheme)) {
            style = "day";
        } else if (mt.equals(MapRenderer.darkTheme)) {
            style = "neon";
        } else {
            style = "night";
        }
        // While navigation is active the puck anchor sits lower, at 72% of the card height instead
        // of 62%.
        boolean ready = PlaybackTracker.navActive;
        float anchorY = ready ? 0.72f : 0.62f;
        // Requests a snapshot in device pixels under the style key. The bitmap used below is read
        // from PlaybackTracker.mapSnapshots under that same key.
        ui.requestMapSlot(style, MapsInitializer.roundToInt(ui.getScale() * w), MapsInitializer.roundToInt(ui.getScale() * h), ready, anchorY);
        Bitmap art = (Bitmap) PlaybackTracker.mapSnapshots.get(style);
        CacheTag meta = (CacheTag) PlaybackTracker.mapSnapshotTags.get(style);
        DrawUtils drawUtils = DrawUtils.INSTANCE;
        float aCx, aCy;
        // The live path needs both the bitmap and its CacheTag. A bitmap without a tag falls
        // through to the synthetic map, and since `art` is then non-null no status hint is shown.
        if (art != null && !art.isRecycled() && meta != null) {
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            Shader shader = new BitmapShader(art, tileMode, tileMode);
            // Converts snapshot bitmap pixels to layout units.
            float invScale = 1.0f / ui.getScale();
            float aW = art.getWidth() * invScale, aH = art.getHeight() * invScale;
            aCx = w / 2 + x;
            float lift = h * anchorY;
            aCy = y + lift;
            // ty reduces to y − (aH − h)/2, so the snapshot is centred vertically on the card
            // whatever the anchor. Example: h = 200, aH = 300 gives ty = y − 50.
            float tx = aCx - aW / 2, ty = aCy - ((aH - h) / 2f + lift);
            float shiftX = 0f, shiftY = 0f, rotDeg = 0f;
            // The fix is read as fix[0] latitude and fix[1] longitude, matching how meta.lat and
            // meta.lon are subtracted.
            double[] fix = PlaybackTracker.estimatePosition();
            // Without a recorded fix, the shift and rotation stay zero and the snapshot is drawn
            // centred.
            if (PlaybackTracker.lastFixTime > 0L) {
                // Offset of the current fix from the snapshot centre, in metres, then in snapshot pixels.
                double east = (fix[1] - meta.lon) * 111320.0;
                // Degree offsets become metres: 111320 m per degree of longitude scaled by
                // cos(latitude), and 110540 m per degree of latitude.
                float tileX = (float) (Math.cos(Math.toRadians(meta.lat)) * east);
                float tileY = (float) ((fix[0] - meta.lat) * 110540.0);
                // Web Mercator metres per pixel is 156543.03392·cos(lat)/2^zoom, divided by the
                // snapshot's pixel scale. Example: lat 0, zoom 16, scale 2 gives about 2.389/2 ≈
                // 1.194 m per bitmap pixel.
                float groundScale = (float) (Math.cos(Math.toRadians(meta.lat)) * 156543.03392 / Math.pow(2.0, meta.zoom)) / meta.scale;
                // The shift applies only when the fix is within 400 m (east plus north distance)
                // of the snapshot centre. Farther off, the snapshot stays centred.
                if (groundScale > 0f && (Math.abs(tileY) + Math.abs(tileX)) < 400f) {
                    double bearingRad = Math.toRadians(meta.bearing);
                    // The east/north offset is rotated into the snapshot's bearing frame, then
                    // divided into bitmap pixels and scaled to layout units. North is negated
                    // because screen y grows downward, and tilted snapshots compress it to 55%.
                    shiftX = (float) ((Math.cos(bearingRad) * tileX - Math.sin(bearingRad) * tileY) / groundScale) * invScale;
                    shiftY = (float) (-(Math.cos(bearingRad) * tileY + Math.sin(bearingRad) * tileX) / groundScale) * invScale * (meta.tilted ? 0.55f : 1.0f);
                    // The bearing difference is wrapped into −180..180. Example: bearing 350
                    // against a snapshot at 10 gives 340, then −20.
                    rotDeg = PlaybackTracker.bearing - meta.bearing;
                    while (rotDeg > 180f) rotDeg -= 360f;
                    while (rotDeg < -180f) rotDeg += 360f;
                    // Written as a negated comparison, this zeroes NaN as well as any turn of 60°
                    // or more.
                    if (!(Math.abs(rotDeg) < 60f)) rotDeg = 0f;
                }
            }
            Matrix m = shaderMatrix;
            m.reset();
            m.setScale(invScale, invScale);
            // The art moves opposite to the fix offset so the current position lands on the
            // anchor. It is then rotated about the anchor by the bearing difference.
            m.postTranslate(tx - shiftX, ty - shiftY);
            m.postRotate(-rotDeg, aCx, aCy);
            shader.setLocalMatrix(m);
            Paint artPaint = fillPaint;
            artPaint.setShader(shader);
            float bottom = y + h;
            c.drawRoundRect(new RectF(x, y, x + w, bottom), rad, rad, artPaint);
            artPaint.setShader(null);
            // The top of the veil is denser while navigating (0.90 against 0.55), and its clear
            // band starts at 30% instead of 22%.
            int cTop = DrawUtils.withAlpha(mt.background, ready ? 0.90f : 0.55f);
            int cMid = DrawUtils.withAlpha(mt.background, 0.0f);
            int cBot = DrawUtils.withAlpha(mt.background, 0.45f);
            DrawUtils.drawShadedRoundRect(drawUtils, c, x, y, w, h, rad, new LinearGradient(0.0f, y, 0.0f, bottom,
                new int[]{cTop, cMid, cMid, cBot}, new float[]{0.0f, ready ? 0.30f : 0.22f, 0.75f, 1.0f}, Shader.TileMode.CLAMP));
            aCx = 0.5f * w + x;
        } else {
            int pw = MapsInitializer.roundToInt(ui.getScale() * w);
            int ph = MapsInitializer.roundToInt(ui.getScale() * h);
            // Sizes below 32 px are raised to 32, so createBitmap never receives a zero or
            // negative size.
            int sw = Math.max(32, pw);
            int sh = Math.max(32, ph);
            // The key covers theme, navigation state and pixel size, so any change to those
            // renders a new bitmap.
            String cacheKey = mt.hashCode() + "-" + ready + "-" + sw + "-" + sh;
            LruMap cache = MapRenderer.cardCache;
            PositionedBitmap comp = (PositionedBitmap) cache.get(cacheKey);
            if (comp == null || comp.bitmap.isRecycled()) {
                Paint bgPaint = MapRenderer.bgPaint;
                int bg = mt.background;
                if (ready) {
                    // Render a wider 800x600-proportioned map, then lay it into the card as a perspective plane.
                    float fw = sw;
                    // The map is rendered at 1.4× the card width with a 4:3 height, matching the
                    // 800×600 drawing space. Example: sw = 400 gives 560×420.
                    int shw = MapsInitializer.roundToInt(1.4f * fw);
                    float fshw = shw;
                    int shh = MapsInitializer.roundToInt(fshw * 0.75f);
                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                    Bitmap ar = Bitmap.createBitmap(shw, shh, config);
                    Canvas ac = new Canvas(ar);
                    float fshh = shh;
                    ac.scale(fshw / 800f, fshh / 600f);
                    MapRenderer.drawMap(ac, mt, 9f);
                    Bitmap comp2 = Bitmap.createBitmap(sw, sh, config);
                    Canvas cc = new Canvas(comp2);
                    cc.drawColor(bg);
                    // The four source corners map onto a trapezoid. The top edge spans 14%–86% of
                    // the width at 2% height. The bottom edge spans −0.75·sw to 1.75·sw at 125%
                    // height, below the card, which gives a receding ground plane.
                    float[] src = {0f, 0f, fshw, 0f, fshw, fshh, 0f, fshh};
                    float fsh = sh;
                    float top = 0.02f * fsh;
                    float low = 1.25f * fsh;
                    float[] dst = {0.14f * fw, top, 0.86f * fw, top, 1.75f * fw, low, -sw * 0.75f, low};
                    Matrix gm = new Matrix();
                    gm.setPolyToPoly(src, 0, dst, 0, 4);
                    cc.drawBitmap(ar, gm, MapRenderer.filterPaint);
                    // Only the composed bitmap is kept, so the wide render is released right after
                    // use.
                    ar.recycle();
                    // Where the map's anchor point lands after the perspective transform.
                    float[] vp = {fshw * 0.5f, fshh * 0.78333336f};
                    gm.mapPoints(vp);
                    int[] sky = {bg, DrawUtils.withAlpha(bg, 0.6f), DrawUtils.withAlpha(bg, 0.0f), DrawUtils.withAlpha(bg, 0.0f), DrawUtils.withAlpha(bg, 0.55f)};
                    float[] stops = {0f, 0.18f, 0.42f, 0.8f, 1f};
                    bgPaint.setShader(new LinearGradient(0f, 0f, 0f, fsh, sky, stops, Shader.TileMode.CLAMP));
                    cc.drawRect(0f, 0f, fw, fsh, bgPaint);
                    bgPaint.setShader(null);
                    // Anchor fractions are clamped to 0.1–0.9 across and 0.3–0.92 down, so the
                    // puck stays inside the card.
                    comp = new PositionedBitmap(comp2, RangesKt.coerceIn(vp[0] / fw, 0.1f, 0.9f), RangesKt.coerceIn(vp[1] / fsh, 0.3f, 0.92f));
                } else {
                    // Flat map, centre-cropped to fill the card.
                    Bitmap flat = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                    Canvas fc = new Canvas(flat);
                    float fw = sw;
                    float fh = sh;
                    // Taking the larger scale covers the card and crops the overflow evenly.
                    // Example: 400×200 gives fit 0.5, a 400×300 map shifted up by 50.
                    float fit = Math.max(fw / 800f, fh / 600f);
                    fc.translate((fw - 800f * fit) / 2f, (fh - 600f * fit) / 2f);
                    fc.scale(fit, fit);
                    MapRenderer.drawMap(fc, mt, 3f);
                    // Clearing the matrix lets the veil rectangle cover the bitmap in plain pixel
                    // coordinates.
                    fc.setMatrix(null);
                    int[] veil = {DrawUtils.withAlpha(bg, 0.75f), DrawUtils.withAlpha(bg, 0.0f), DrawUtils.withAlpha(bg, 0.0f), DrawUtils.withAlpha(bg, 0.55f)};
                    float[] stops = {0f, 0.28f, 0.72f, 1f};
                    bgPaint.setShader(new LinearGradient(0f, 0f, 0f, fh, veil, stops, Shader.TileMode.CLAMP));
                    fc.drawRect(0f, 0f, fw, fh, bgPaint);
                    bgPaint.setShader(null);
                    comp = new PositionedBitmap(flat, 0.5f, 0.62f);
                }
                // Once the cache already holds more than six entries, all of them are dropped
                // before the new one is stored.
                if (cache.size() > 6) cache.clear();
                cache.put(cacheKey, comp);
            }
            DrawUtils.drawImageRoundRect(c, comp.bitmap, x, y, w, h, rad);
            // Stored anchor fractions are scaled back to the card's size and position.
            aCx = comp.offsetX * w + x;
            aCy = comp.offsetY * h + y;
        }

        // Position puck with ring at the anchor.
        DrawUtils.drawGlow(aCx, aCy, 34f, 34f, DrawUtils.withAlpha(accent, 0.35f), c);
        DrawUtils.drawDot(c, aCx, aCy, 19f, -1);
        DrawUtils.drawDot(c, aCx, aCy, 16f, accent);
        Icons.drawMediaControl(c, "arrow", aCx, aCy, 16f, -1);
        // The status hint appears only when no snapshot bitmap exists, and only for the four
        // listed statuses.
        if (art == null) {
            String hint;
            switch (PlaybackTracker.mapStatus) {
                case "failed": hint = "Live map didn't load \u00b7 see Settings"; break;
                case "nogms": hint = "Map preview \u00b7 needs Google Play services"; break;
                case "nokey": hint = "Map preview \u00b7 add your Maps key"; break;
                case "loading": hint = "Live map loading\u2026"; break;
                default: hint = null; break;
            }
            if (hint != null) {
                boolean light = mt.equals(MapRenderer.lightTheme);
                Typeface ht = FontLoader.manropeWeight(700);
                // The hint is limited to the card width minus 48. Its pill, 12 in from the
                // top-left, is 20 wider than the text.
                String shown = drawUtils.ellipsize(hint, 10f, ht, w - 48f);
                DrawUtils.drawRoundRect(c, x + 12f, y + 12f, DrawUtils.measureLabel(shown, 10f, ht, 0f) + 20f, 22f, 11f,
                    light ? -637534209 : -872085489);
                DrawUtils.drawLabelDefaults(drawUtils, c, shown, x + 22f, y + 27f, 10f, light ? -12102295 : -3418655, ht, null, 0f, 384);
            }
        }
        if (PlaybackTracker.navActive && PlaybackTracker.turnDetail.length() > 0) {
            float fy = y + 10f;
            float fs = 11.0f;
            boolean light = mt.equals(MapRenderer.lightTheme);
            Typeface ft = FontLoader.manropeWeight(800);
            String txt = drawUtils.ellipsize(PlaybackTracker.turnDetail, fs, ft, 220f);
            // The turn chip is the text width plus 22, right-aligned 10 units in from the card
            // edge. Example: 100-unit text gives fw 122 and fx = x + w − 132.
            float fw = (DrawUtils.measureLabel(txt, fs, ft, 0f)) + 22f, fh = 24f;
            float fx = x + w - 10f - fw;
            DrawUtils.drawRoundRect(c, fx, fy, fw, fh, fh / 2f, light ? -419430401 : -653915630);
            DrawUtils.drawDotWithGlow(c, fx + 10f, fy + fh / 2f, 2.5f, -13315175, false);
            DrawUtils.drawLabelDefaults(drawUtils, c, txt, fx + 16f, fy + 16f, fs, light ? -16117216 : -460036, ft, null, 0f, 384);
        }
    }

    /** drawTurnIcon under the name VelocityScreen calls. */
    public static void drawTurnArrow(float cx, float cy, float size, float strokeWidth, int color, Canvas c) {
        drawTurnIcon(cx, cy, size, strokeWidth, color, c);
    }

    /** Turn arrow: the tinted thumbnail when one is loaded, otherwise a stroked 24x24 path for the turn kind. */
    public static void drawTurnIcon(float cx, float cy, float size, float strokeWidth, int color, Canvas c) {
        Bitmap thumb = PlaybackTracker.turnIcon;
        if (thumb != null && !thumb.isRecycled()) {
            Paint tpt = tintPaint;
            // SRC_IN keeps the thumbnail's alpha and replaces its colours with `color`.
            tpt.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            // The thumbnail square is 1.24× `size`, slightly larger than the path icon's box.
            float half = size * 0.62f;
            c.drawBitmap(thumb, null, new RectF(cx - half, cy - half, cx + half, cy + half), tpt);
            tpt.setColorFilter(null);
            return;
        }
        String kind = PlaybackTracker.turnType;
        String pathDesc;
        // turnType must be non-null for the same reason. Unknown kinds fall back to the
        // straight-ahead arrow.
        switch (kind) {
            case "left": pathDesc = "M18 20v-7a4 4 0 0 0-4-4H5M9 5L5 9l4 4"; break;
            case "right": pathDesc = "M6 20v-7a4 4 0 0 1 4-4h9M15 5l4 4-4 4"; break;
            case "uturn": pathDesc = "M16 21V9a4 4 0 0 0-8 0v6M4 11l4 4 4-4"; break;
            case "slightLeft": pathDesc = "M15 21v-7L8 6M8 12V6h6"; break;
            case "slightRight": pathDesc = "M9 21v-7l7-8M10 6h6v6"; break;
            case "arrive": pathDesc = "M12 21s-7-6.2-7-11a7 7 0 0 1 14 0c0 4.8-7 11-7 11zM12 7.5a2.5 2.5 0 1 0 0.01 0"; break;
            case "roundabout": pathDesc = "M12 21v-5M12 6a4 4 0 1 0 0.01 0M15 7l4-4M15 3h4v4"; break;
            default: pathDesc = "M12 21V4M7 9l5-5 5 5"; break;
        }
        Path pth = PathParser.parsePath(pathDesc);
        c.save();
        // The 24×24 grid is mapped onto a size×size box centred on (cx, cy). Example: size 48
        // gives ratio 2 and origin (cx − 24, cy − 24).
        c.translate(cx - size / 2f, cy - size / 2f);
        float ratio = size / 24f;
        c.scale(ratio, ratio);
        Paint strokePaint = Icons.strokePaint;
        strokePaint.setColor(color);
        // The stroke width is in grid units because it is applied after scaling, so the on-screen
        // width is strokeWidth·size/24.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setShader(null);
        c.drawPath(pth, strokePaint);
        c.restore();
    }

    // Now-playing card content: live radio first, then media session metadata, then a setup or idle hint.
    public static CardData buildCardInfo(Scene s) {
        RadioStation station = RadioController.currentStation;
        // Radio takes priority over any media metadata. The subtitle shows "Connecting…" while
        // buffering, and the play state is true only for "playing".
        if (RadioController.isActive() && station != null) {
            boolean buffering = RadioController.currentState.equals("buffering");
            String line = buffering ? "Connecting\u2026" : "Live radio";
            // The station favicon is loaded through BitmapCache. Progress and times stay empty
            // because a live stream has no duration.
            Bitmap bitmap = BitmapCache.loadBitmap(null, station.favicon);
            return new CardData(station.name, line, "RADIO", bitmap, 0.00f, "", "", RadioController.currentState.equals("playing"), false, true);
        }
        if (PlaybackTracker.title.length() > 0) {
            String from = PlaybackTracker.album;
            // An empty album becomes "Media", which is upper-cased for the label tag.
            if (from.length() == 0) from = "Media";
            String tag = from.toUpperCase(Locale.ROOT);
            String title = PlaybackTracker.title;
            // The artist is preferred as subtitle, falling back to the album.
            String subtitle = PlaybackTracker.artist.length() == 0 ? PlaybackTracker.album : PlaybackTracker.artist;
            String label = Texts.join(Strings.translate(PlaybackTracker.playing ? "NOW PLAYING" : "PAUSED"), " \u00b7 ", tag);
            Bitmap bmp = PlaybackTracker.albumArt;
            // Example: 90 s elapsed of 180 s gives 0.5. A duration of zero or less gives 0 and an
            // empty duration text.
            float progress = (PlaybackTracker.durationMs <= 0L) ? 0.000f : RangesKt.coerceIn((float) (PlaybackTracker.elapsedMs()) / PlaybackTracker.durationMs, 0.000f, 1.000f);
            String timeCurrent = PlaybackTracker.formatDuration(PlaybackTracker.elapsedMs());
            String duration = (PlaybackTracker.durationMs > 0L) ? PlaybackTracker.formatDuration(PlaybackTracker.durationMs) : "";
            return new CardData(title, subtitle, label, bmp, progress, timeCurrent, duration, PlaybackTracker.playing, false, false);
        }
        // These two setup cards pass true as the ninth argument, unlike the idle card below. The
        // first applies whenever the notification listener is not connected.
        if (!PlaybackTracker.listenerConnected)
            return new CardData("Your music", "Tap to show song names here", "MEDIA", null, 0.000f, "", "", s.playing, true, false);
        if (!NovaListener.connected && PlaybackTracker.title.length() == 0)
            return new CardData("Your music", "Song info not connected \u00b7 tap to fix", "MEDIA", null, 0.000f, "", "", s.playing, true, false);
        String subtitle = s.playing ? "Playing on this unit" : "Play something in any music app";
        return new CardData("Your music", subtitle, "MEDIA", null, 0.000f, "", "", s.playing, false, false);
    }

    // One alert pill at most, by priority: OBD warnings, due reminders, the Pro offer, then app updates.
    public static void drawAlerts(Canvas c, PanelHost ui, Scene s, float cx, float cy, boolean light) {
        String obdAlert = "";
        if (ObdConnector.isConnected()) {
            // The OBD checks run in priority order, so a hot engine hides any voltage or code
            // alert. −999 means no coolant reading. "Not charging" needs a real voltage below 12.6
            // V with the engine above 600 rpm.
            if (ObdConnector.coolantTemp != -999 && ObdConnector.coolantTemp >= 105) {
                obdAlert = Strings.format("Engine running hot \u00b7 %d \u00b0C", ObdConnector.coolantTemp);
            } else if (ObdConnector.voltage > 0.0f && ObdConnector.rpm > 600 && ObdConnector.voltage < 12.6f) {
                obdAlert = Strings.format("Battery not charging \u00b7 %.1f V", ObdConnector.voltage);
            } else if (ObdConnector.voltage > 15.3f) {
                obdAlert = Strings.format("Charging voltage too high \u00b7 %.1f V", ObdConnector.voltage);
            } else if (ObdConnector.storedCodes.size() == 1) {
                obdAlert = Strings.translate("1 trouble code \u00b7 tap to see");
            } else if (!ObdConnector.storedCodes.isEmpty()) {
                obdAlert = Strings.format("%d trouble codes \u00b7 tap to see", ObdConnector.storedCodes.size());
            }
        }
        if (obdAlert.length() > 0) {
            // trouble codes alone get the milder colour; temperature and voltage warnings the stronger one
            boolean codesOnly = !ObdConnector.storedCodes.isEmpty()
                && !StringsKt.contains(obdAlert, "\u00b0C", false) && !StringsKt.contains(obdAlert, " V", false);
            // Codes-only is detected from the message text: a message with "°C" or " V" is a
            // temperature or voltage warning even when codes are stored. The OBD pill gets no
            // close action.
            drawAlertPill(c, ui, cx, cy, light, Strings.translate(obdAlert), codesOnly ? -680437 : -495247, "obd-alert", null, new HomeMenuAction(s, 6));
            return;
        }
        // First reminder, in sorted order, due within 7 days or 300 km, unless reminders are snoozed.
        Reminder due = null;
        AppPrefs remindPrefs = ReminderManager.prefs;
        // The snooze value is an end timestamp. An absent key reads as 0, which leaves reminders
        // showing.
        if (remindPrefs != null && System.currentTimeMillis() >= remindPrefs.store.getLong("remindSnooze", 0L)) {
            Iterator iterator = CollectionsKt.sortedWith(ReminderManager.reminders, new Ordering(1, new KeyedComparator(4))).iterator();
            while (iterator.hasNext()) {
                Reminder candidate = (Reminder) iterator.next();
                Integer days = ReminderManager.dueDays(candidate);
                Integer km = ReminderManager.kmLeft(candidate);
                // A null day or km value means that criterion does not apply. Example: 250 km left
                // qualifies even when the due date is months away.
                if ((days != null && days <= 7) || (km != null && km <= 300)) {
                    due = candidate;
                    break;
                }
            }
        }
        if (due != null) {
            boolean isWarning = ReminderManager.reminderStatus(due) == 2; // 2 = overdue
            // Reminder pills are closable. The status only picks between the two colours.
            drawAlertPill(c, ui, cx, cy, light,
                Texts.join(ReminderManager.reminderTitle(due), " \u00b7 ", ReminderManager.describeDue(due)),
                isWarning ? -495247 : -680437, "rem-alert", new BackgroundTask(4), new HomeMenuAction(s, 9));
            return;
        }
        // Pro offer: only without a licence key and when not snoozed.
        AppPrefs licPrefs = LicenseValidator.pendingKey;
        // The offer needs the prefs object, an empty pending code and an elapsed "licSnooze" time.
        if (licPrefs != null && LicenseValidator.pendingCode.length() <= 0 && System.currentTimeMillis() >= licPrefs.store.getLong("licSnooze", 0L)) {
            drawAlertPill(c, ui, cx, cy, light,
                Strings.translate("Unlock all layouts, colours and OBD \u00b7 LanneNo Pro"),
                MapsInitializer.baseColor, "lic-alert", new BackgroundTask(5), new HomeMenuAction(s, 10));
            return;
        }
        // Update available, downloading or ready; a version the user chose to skip (updSkip) stays hidden.
        AppPrefs updPrefs = UpdateManager.prefs;
        // The pill is hidden when the stored skipped version equals latestVersion. Missing prefs
        // read as 0.
        if (("available".equals(UpdateManager.status) || "downloading".equals(UpdateManager.status) || "ready".equals(UpdateManager.status))
                && (updPrefs != null ? updPrefs.store.getInt("updSkip", 0) : 0) != UpdateManager.latestVersion) {
            // progressPercent is treated as a fraction and truncated, so 0.456 shows as 45%.
            String updMsg = "downloading".equals(UpdateManager.status)
                ? Strings.format("Downloading update \u00b7 %d%%", (int) (UpdateManager.progressPercent * 100))
                : "ready".equals(UpdateManager.status)
                    ? Strings.format("Update %s ready \u00b7 tap to install", UpdateManager.message)
                    : Strings.format("LanneNo %s is available \u00b7 tap to update", UpdateManager.message);
            // While downloading the pill has no close band. Otherwise it gets one.
            drawAlertPill(c, ui, cx, cy, light, updMsg, MapsInitializer.baseColor, "upd-alert",
                "downloading".equals(UpdateManager.status) ? null : new BackgroundTask(6),
                new HomeMenuAction(s, 11));
        }
    }

    // Card taps: missing notification access → open its settings, radio → open radio, else music.
    public static void handleCardTap(Scene s, CardData card) {
        LauncherActions host = s.host;
        // `highlighted` is checked first, so a card with both flags opens notification access.
        if (card.highlighted) { host.openNotificationAccess(); }
        else if (card.pinned) { host.openRadio(); }
        else { host.music(); }
    }

    // Dashes of length `dashLength` every `period`, scrolling with time at `speed`, clipped to [x1, x2].
    public static void drawStripedBar(Canvas c, float x1, float x2, float cy, int color, float period, float dashLength, float thickness, float speed) {
        // Example: period 20, dash 8 and clock·speed = 45 give offset 5, so the first dash starts
        // at x1 − 5 and is clipped to x1..x1+3.
        float offset = MapUtils.hudClock * speed % period;
        for (float p = x1 - offset; p < x2; p += period) {
            // Dashes are clipped to x1..x2, and zero-width slivers are skipped.
            float a = Math.max(p, x1), b = Math.min(p + dashLength, x2);
            if (b > a) DrawUtils.drawRoundRect(c, a, cy - thickness / 2, b - a, thickness, thickness / 2, color);
        }
    }

    // count+1 ticks over a 270° arc starting at 135°; even ticks start at rOut, odd ones at rLong, all end at rShort.
    public static void drawGaugeTicks(Canvas c, float cx, float cy, float rOut, float rLong, float rShort, int count, int color) {
        Paint strokePaint = DrawUtils.strokePaint;
        strokePaint.setShader(null);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(1.6f);
        for (int i = 0; i <= count; i++) {
            // Ticks are spaced 270/count degrees apart. Example: count 10 puts them every 27°,
            // from 135° to 405°.
            double deg = Math.toRadians(i * 270.0 / count + 135.0);
            // Even ticks reach out to rOut and odd ticks to rLong, so the two radii give
            // alternating long and short marks.
            double radius = i % 2 == 0 ? rOut : rLong;
            float x1 = ((float) (Math.cos(deg) * radius) + cx);
            float y1 = (cy + (float) (Math.sin(deg) * radius));
            double inner = rShort;
            float x2 = ((float) (Math.cos(deg) * inner) + cx);
            float y2 = (cy + (float) (Math.sin(deg) * inner));
            c.drawLine(x1, y1, x2, y2, DrawUtils.strokePaint);
        }
    }

    // Prev / play-pause / next controls; `id` prefixes the button keys.
    public static void drawTransportControls(Canvas c, PanelHost ui, Scene s, float midX, float midY, float spine, float diameter, int circleCol, int discCol, int iconCol, int ringColor, int glowColor, String id) {
        float arrowSize = 22.0f, btnSize = 44.0f, mid = diameter / 2;
        // The play disc spans midX ± diameter/2, with 44-unit prev and next buttons a `spine` gap
        // outside it. Example: diameter 64, spine 12, midX 200 gives xPlay 168, xPrev 112, xNext
        // 244.
        float xPlay = midX - mid;
        float xPrev = xPlay - spine - btnSize;
        float xNext = midX + mid + spine;
        // Pressed state is looked up under the same id-suffixed key the button registers, so
        // several control sets can coexist with different ids.
        if (ui.isPressed(id.concat("-prev"))) DrawUtils.drawDot(c, xPrev + btnSize / 2, midY, btnSize / 2, DrawUtils.withAlpha(circleCol, 0.12f));
        Icons.drawMediaControl(c, "prev", xPrev + btnSize / 2, midY, arrowSize, circleCol);
        ui.drawButton(id.concat("-prev"), xPrev, midY - btnSize / 2, btnSize, btnSize, new HomeMenuAction(s, 12));
        if (ui.isPressed(id.concat("-next"))) DrawUtils.drawDot(c, xNext + btnSize / 2, midY, btnSize / 2, DrawUtils.withAlpha(circleCol, 0.12f));
        Icons.drawMediaControl(c, "next", xNext + btnSize / 2, midY, arrowSize, circleCol);
        ui.drawButton(id.concat("-next"), xNext, midY - btnSize / 2, btnSize, btnSize, new HomeMenuAction(s, 7));
        // centre disc: optional glow, filled disc, optional ring, pressed highlight, play/pause icon
        if (glowColor != 0) DrawUtils.drawGlow(midX, midY, diameter, diameter, glowColor, c);
        DrawUtils.drawDot(c, midX, midY, mid, discCol);
        if (ringColor != 0) DrawUtils.drawRing(midX, midY, mid - 0.75f, 1.5f, ringColor, c);
        // The pressed highlight is drawn over the disc but under the icon.
        if (ui.isPressed(id.concat("-play"))) DrawUtils.drawDot(c, midX, midY, mid, 654311423);
        Icons.drawMediaControl(c, s.playing ? "pause" : "play", midX, midY, arrowSize, iconCol);
        ui.drawButton(id.concat("-play"), xPlay, midY - mid, diameter, diameter, new HomeMenuAction(s, 8));
    }

    // Three stat tiles: live OBD values when connected, otherwise trip statistics.
    public static List<kotlin.Triple> buildStats(Scene s) {
        // Missing readings show "—": coolant −999, and voltage or economy at zero or below.
        // String.format uses the default locale, so the decimal separator follows it.
        if (ObdConnector.isConnected()) {
            return CollectionsKt.listOf(new kotlin.Triple[]{
                new kotlin.Triple("COOLANT", ObdConnector.coolantTemp != -999 ? String.valueOf(ObdConnector.coolantTemp) : "\u2014", "\u00b0C"),
                new kotlin.Triple("BATTERY", ObdConnector.voltage > 0.0f ? String.format("%.1f", ObdConnector.voltage) : "\u2014", "V"),
                new kotlin.Triple("ECONOMY", ObdConnector.kmPerLitre > 0.0f ? String.format("%.1f", ObdConnector.kmPerLitre) : "\u2014", "km/L"),
            });
        }
        return CollectionsKt.listOf(new kotlin.Triple[]{
            new kotlin.Triple("TRIP", s.tripKmText(), "km"),
            new kotlin.Triple("DRIVE", String.valueOf(s.driveMin), "min"),
            new kotlin.Triple("AVG", String.valueOf(s.avgSpeed), "km/h"),
        });
    }

    // Weather icon on a 48x48 grid. useWhite=true → white cloud fill for dark cards.
    public static void drawWeatherIcon(Canvas c, String cond, boolean day, float x, float y, float h, boolean useWhite) {
        // The 48×48 grid is mapped onto an h×h box centred at (x, y). Example: h = 96 gives scale
        // 2.
        float scale = h / 48f; c.save(); c.translate(x - h / 2, y - h / 2); c.scale(scale, scale);
        // The white fill is paired with a lighter outline than the dark fill.
        int cloudFill = useWhite ? -1 : -14734787;
        int cloudStroke = useWhite ? -3944224 : -3418655;
        // "partly" draws the sun or moon plus a cloud, "clear" draws the sun or moon alone, and
        // other conditions draw only the cloud. day picks the sun over the moon.
        boolean sunny = cond.equals("clear") || cond.equals("partly");
        if (sunny) {
            if (day) {
                // sun: glow and a radial yellow→gold→orange disc
                DrawUtils.drawGlow(20f, 18f, 15f, 15f, 1442632525, c);
                Paint fill = DrawUtils.fillPaint;
                fill.setShader(new RadialGradient(17f, 14f, 12f, new int[]{-68665, -208051, -680437}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                c.drawCircle(20f, 18f, 10f, fill);
                fill.setShader(null);
            } else {
                // moon: glow, crescent path and two stars
                DrawUtils.drawGlow(22f, 22f, 20f, 20f, 677422586, c);
                Paint fill = DrawUtils.fillPaint;
                fill.setShader(new RadialGradient(16f, 16f, 18f, new int[]{-460036, -7092739}, null, Shader.TileMode.CLAMP));
                c.drawPath(PathParser.parsePath("M32 30A12 12 0 1 1 20 13a9.5 9.5 0 0 0 12 17z"), fill);
                fill.setShader(null);
                DrawUtils.drawDot(c, 37f, 12f, 1.3f, -2034946);
                DrawUtils.drawDot(c, 41f, 20f, 0.9f, -2034946);
            }
        }
        // Every condition except "clear" draws the cloud, including "partly" and unrecognised
        // strings.
        if (!cond.equals("clear")) {
            Path cloud = PathParser.parsePath("M17 40h20a7 7 0 0 0 0-14 9 9 0 0 0-17 3 5.5 5.5 0 0 0-3 11z");
            Paint fill = DrawUtils.fillPaint;
            fill.setColor(cloudFill); c.drawPath(cloud, fill);
            Paint stroke = DrawUtils.strokePaint;
            stroke.setColor(cloudStroke); stroke.setStrokeWidth(1.4f); c.drawPath(cloud, stroke);
            // Rain and storm add three slanted drops below the cloud. Storm also adds the bolt,
            // and fog adds a single bar under the cloud.
            if (cond.equals("rain") || cond.equals("storm")) {
                stroke.setColor(-10443270); stroke.setStrokeWidth(2.2f);
                c.drawLine(21f, 43f, 19f, 47f, stroke);
                c.drawLine(28f, 43f, 26f, 47f, stroke);
                c.drawLine(35f, 43f, 33f, 47f, stroke);
            }
            if (cond.equals("storm")) {
                fill.setColor(-208051);   // lightning bolt
                c.drawPath(PathParser.parsePath("M27 30l-5 8h4l-2 7 6-9h-4l2-6z"), fill);
            }
            if (cond.equals("fog")) {
                stroke.setColor(cloudStroke); stroke.setStrokeWidth(2f); c.drawLine(14f, 44f, 38f, 44f, stroke);
            }
        }
        // Restores the save made at the top, undoing the grid translate and scale.
        c.restore();
    }
}
