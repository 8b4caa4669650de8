/*
 * Renders one of four full-screen dashboard layouts onto an Android Canvas, chosen by the variant
 * given to the constructor: 0 is the main page with the aurora dock, 1 the sidebar page with the
 * crystal footer, 2 the drive page, and any other value the layout whose background key starts
 * with "onyx2-". draw() paints the foreground each frame from a Scene plus static state read from
 * ObdConnector, PlaybackTracker, RadioController, Motion and ThemeColors. drawBackground() paints
 * the backdrop, and backgroundKey() supplies the string under which that backdrop is cached. Each
 * interactive element follows the same order: paint its visual, paint a pressed overlay if
 * ui.isPressed reports its id, then register the hit area with ui.drawButton under that same id
 * and an Action carrying the scene and a numeric code. Shared Paint objects from DrawUtils get a
 * shader for one shape only and have it cleared right after, so later shapes are not tinted by it.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;

import kotlin.Pair;
import kotlin.Triple;
import app.functions.Action;
import app.launcher.delegates.Texts;
import app.obd.ObdConnector;
import app.obd.PlaybackTracker;
import app.obd.RadioController;
import app.obd.RadioStation;
import app.obd.Strings;
import app.render.Backdrop;
import app.render.BackgroundTask;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import app.render.MapRenderer;
import app.render.PathParser;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import launcher.map.ThemeColors;
import app.maps.Motion;
import kotlin.ranges.RangesKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The instance holds no state but the variant, so every frame reads all its data afresh from the
 * Scene argument and from static fields of the other classes.
 */
public final class DashboardRenderer implements Screen {
    /**
     * Layout selector read by draw, getWallpaperLight, backgroundKey, drawBackground and
     * isAnimating. Values 0, 1 and 2 pick dedicated layouts, and every other value, negatives
     * included, falls to the default branch of each switch.
     */
    public final int variant;

    public DashboardRenderer(int variant) {
        this.variant = variant;
    }

    /** Bottom dock of the aurora layout: voice button, app shortcuts and volume slider. */
    public static void drawDock(Canvas canvas, Scene scene, PanelHost ui) {
        // DrawUtils.INSTANCE is passed as the receiver to helpers such as drawLabelDefaults and
        // shaded round rects and is also used for ellipsize, so one local reference serves the
        // whole method.
        DrawUtils draw = DrawUtils.INSTANCE;
        // The voice card spans x 24 to 260 and y 616 to 700. The pressed overlay is painted right
        // after the card and before the mic and text, so the highlight sits under the content, and
        // the hit area is registered only after everything is painted.
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 24.0F, 616.0F, 236.0F, 84.0F, 28.0F, cardStyle());
        if (ui.isPressed("voice")) {
            DrawUtils.drawPressed(canvas, 24.0F, 616.0F, 236.0F, 84.0F, 28.0F, false);
        }
        // The glow keeps the low 24 RGB bits of ThemeColors.baseColor and forces the alpha byte to
        // 0x66. The same mask-with-0xffffff-then-OR-an-alpha pattern recurs throughout this class
        // to tint theme colors.
        DrawUtils.drawGlow(65.0F, 658.0F, 40.0F, 40.0F, 0x66000000 | ThemeColors.baseColor & 0xffffff, canvas);
        Paint fill = DrawUtils.fillPaint;
        // The gradient center (58, 650) sits up and to the left of the circle center (65, 658), so
        // the sphere is shaded off-center. fillPaint is a static field of DrawUtils, and its
        // shader is set to null right after the circle so later fills are not affected.
        fill.setShader(new RadialGradient(58.0F, 650.0F, 34.0F,
                new int[]{ThemeColors.glowColor & 0xffffff | 0xff000000, ThemeColors.baseColor,
                        0xff000000 | ThemeColors.labelColor & 0xffffff},
                new float[]{0.0F, 0.4F, 1.0F}, Shader.TileMode.CLAMP));
        canvas.drawCircle(65.0F, 658.0F, 25.0F, fill);
        fill.setShader(null);
        Icons.drawIcon(canvas, "mic", 65.0F, 658.0F, 22.0F, -16510945, 2.0F);
        DrawUtils.drawLabelDefaults(draw, canvas, "Hey Nova", 102.0F, 653.0F, 15.0F, -460036, FontLoader.manropeWeight(800),
                null, 0.0F, 384);
        DrawUtils.drawLabelDefaults(draw, canvas, "Voice assistant", 102.0F, 672.0F, 12.0F, -3418655,
                FontLoader.manropeWeight(500), null, 0.0F, 384);
        ui.drawButton("voice", 24.0F, 616.0F, 236.0F, 84.0F, new MenuAction(scene, 18));
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 276.0F, 616.0F, 728.0F, 84.0F, 28.0F, cardStyle());
        // The nine dock entries are rebuilt on every frame. "home" carries a BackgroundTask, and
        // the other eight carry MenuAction codes 0 through 7 on the same scene. List order sets
        // slot order from left to right.
        List items = CollectionsKt.listOf(new DockItem[]{new DockItem("home", "Home", "home", new BackgroundTask(1)),
                new DockItem("nav", "Maps", "nav", new MenuAction(scene, 0)),
                new DockItem("music", "Music", "music", new MenuAction(scene, 1)),
                new DockItem("radio", "Radio", "radio", new MenuAction(scene, 2)),
                new DockItem("phone", "Phone", "phone", new MenuAction(scene, 3)),
                new DockItem("obd", "OBD", "obd", new MenuAction(scene, 4)),
                new DockItem("care", "Car care", "bell", new MenuAction(scene, 5)),
                new DockItem("garage", "Garage", "palette", new MenuAction(scene, 6)),
                new DockItem("apps", "Apps", "apps", new MenuAction(scene, 7))});
        // The 712 px inner width is split into items.size() slots with 4 px gaps. With nine items
        // each slot is (712 - 32) / 9 ≈ 75.56 px wide, so slot 0 starts at 284 and slot 8 ends at
        // 996, 8 px inside both edges of the card that runs from 276 to 1004.
        float slotWidth = (712.0F - (items.size() - 1) * 4.0F) / items.size();
        Iterator iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            DockItem item = (DockItem) iterator.next();
            float slotX = (slotWidth + 4.0F) * index + 284.0F;
            // Only the "home" slot gets the glow, the gradient backdrop and icon color -16510945.
            // Every other slot uses -1906448 for both icon and label.
            boolean home = item.id.equals("home");
            if (home) {
                DrawUtils.drawGlow(slotWidth / 2 + slotX, 658.0F, slotWidth * 0.7F, 44.0F,
                        0x40000000 | ThemeColors.baseColor & 0xffffff, canvas);
                int[] colors = {ThemeColors.accentColor, ThemeColors.lineColor};
                DrawUtils.drawShadedRoundRect(draw, canvas, slotX, 626.0F, slotWidth, 64.0F, 20.0F,
                        new LinearGradient(slotX, 626.0F, slotX + slotWidth, 690.0F, colors, null, Shader.TileMode.CLAMP));
            }
            String id = item.id;
            // The pressed key has to be the same string later passed to drawButton for this
            // slot, or the highlight never appears. The "d-" prefix keeps dock ids apart from
            // other targets built on the same word, such as the quick button "q-home".
            if (ui.isPressed("d-".concat(id))) {
                DrawUtils.drawPressed(canvas, slotX, 626.0F, slotWidth, 64.0F, 20.0F, false);
            }
            int color;
            if (home) {
                color = -16510945;
            } else {
                color = -1906448;
            }
            float centerX = slotWidth / 2 + slotX;
            Icons.drawIcon(canvas, item.icon, centerX, 650.0F, 24.0F, color, 1.9F);
            Typeface typeface = FontLoader.manropeWeight(700);
            // The label is ellipsized to the slot width minus 4, about 71.5 px here, so a long
            // label such as "Car care" cannot run into the neighbouring slot.
            DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(item.label, 11.0F, typeface, slotWidth - 4.0F), centerX,
                    679.0F, 11.0F, color, FontLoader.manropeWeight(700), Paint.Align.CENTER, 0.0F, 256);
            // Only the "care" slot draws a badge, 15 px right of the icon center and 12 px above
            // it at y 638.
            if (id.equals("care")) {
                HudRenderer.drawBadgeCount(canvas, centerX + 15.0F, 638.0F);
            }
            ui.drawButton("d-".concat(id), slotX, 626.0F, slotWidth, 64.0F, item.action);
            index++;
        }
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 1020.0F, 616.0F, 236.0F, 84.0F, 28.0F, cardStyle());
        // The list holds the two volume steps, -1 then 1. volumeIndex, not the step value, picks
        // the x position, so -1 lands at 1026 on the left and +1 at 1206 on the right.
        Iterator volumeIterator = CollectionsKt.listOf(new Integer[]{-1, 1}).iterator();
        int volumeIndex = 0;
        while (volumeIterator.hasNext()) {
            int step = ((Number) volumeIterator.next()).intValue();
            float buttonX;
            if (volumeIndex == 0) {
                buttonX = 1026.0F;
            } else {
                buttonX = 1206.0F;
            }
            // The key checked here must equal the id registered by drawButton a few lines
            // down. Change both together.
            if (ui.isPressed("auvol" + step)) {
                DrawUtils.drawPressed(canvas, buttonX, 634.0F, 44.0F, 48.0F, 22.0F, false);
            }
            // A minus sign character (U+2212), not a hyphen, labels the decrease button.
            String sign = step < 0 ? "\u2212" : "+";
            DrawUtils.drawLabelDefaults(draw, canvas, sign, buttonX + 22.0F, 667.0F, 26.0F, -460036, FontLoader.soraWeight(300),
                    Paint.Align.CENTER, 0.0F, 256);
            // VolumeAction gets the step and a trailing 0. The drive page passes 1 and the default
            // layout passes 2 in the same position, so this argument differs per layout.
            ui.drawButton(Texts.prefixed(step, "auvol"), buttonX, 630.0F, 44.0F, 56.0F, new VolumeAction(scene, step, 0));
            volumeIndex++;
        }
        int base = ThemeColors.baseColor;
        int glow = DrawUtils.withAlpha(base, 0.4F);
        // The bar starts at x 1084, is 112 px long and is filled by scene.volFrac. The knob uses
        // the same formula, so for volFrac 0.5 both the fill end and the knob center land at 1140.
        DrawUtils.drawProgressBar(canvas, 1084.0F, 650.0F, 112.0F, scene.volFrac, 6.0F, 620756991, base, glow);
        float knobX = 112.0F * scene.volFrac + 1084.0F;
        DrawUtils.drawDot(canvas, knobX, 650.0F, 10.0F, -460036);
        DrawUtils.drawRing(knobX, 650.0F, 10.0F, 2.0F, base, canvas);
        // The slider id is "au-vol". Its hit area, x 1070 to 1210, extends 14 px beyond each end
        // of the bar (1084 to 1196), which leaves room to reach 0 and 1 at the edges.
        ui.addSlider("au".concat("-vol"), 1070.0F, 624.0F, 140.0F, 52.0F, new SliderListener(scene, 1));
        // The caption joins the localized "VOLUME" with scene.volLabel and is centered at 1140,
        // the middle of the bar.
        DrawUtils.drawLabel(canvas, Strings.localize("VOLUME") + " " + scene.volLabel, 1140.0F, 684.0F, 10.0F, -7035976,
                FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.14F);
    }

    /**
     * Variant 0 paints a centered clock header, the dark map card with its nav chip and quick
     * buttons, the media card, the speed dial with trip chips, the scrolling road scene with the
     * car, the weather and vehicle cards, and three toggle tiles. It then paints the shared dock
     * from drawDock and finally the alerts, which come last so they cover everything else.
     */
    private final void drawMainPage(Canvas canvas, Scene scene, PanelHost ui) {
        HudRenderer.drawLogo(canvas, 24.0F, 26.0F, 28.0F);
        Typeface timeFont = FontLoader.soraWeight(200);
        DrawUtils draw = DrawUtils.INSTANCE;
        // The header is centered as one group. Its width adds the time, " " + ampm, the date and
        // 29 px of spacing: 14 px before the 1 px divider and 15 px after it. A 100 px time, 30 px
        // ampm and 120 px date give a 279 px group starting at 640 - 139.5 = 500.5.
        float timeWidth = DrawUtils.measureLabel(scene.time, 36.0F, timeFont, 0.0F);
        String ampm = scene.ampm;
        float ampmWidth = DrawUtils.measureLabel(" " + ampm, 13.0F, FontLoader.soraWeight(500), 0.0F);
        Typeface dateMeasureFont = FontLoader.manropeWeight(600);
        float totalWidth = timeWidth + ampmWidth + 29.0F + DrawUtils.measureLabel(scene.dateMid, 13.0F, dateMeasureFont, 0.0F);
        float startX = 640.0F - totalWidth / 2;
        DrawUtils.drawLabelDefaults(draw, canvas, scene.time, startX, 53.0F, 36.0F, -460036, timeFont, null, 0.0F, 384);
        float ampmX = startX + timeWidth;
        DrawUtils.drawLabelDefaults(draw, canvas, " " + ampm, ampmX, 53.0F, 13.0F, -7035976, FontLoader.soraWeight(500), null,
                0.0F, 384);
        float dividerX = ampmWidth + 14.0F + ampmX;
        DrawUtils.drawRoundRect(canvas, dividerX, 30.0F, 1.0F, 22.0F, 0.0F, 788529151);
        Typeface dateFont = FontLoader.manropeWeight(600);
        DrawUtils.drawLabelDefaults(draw, canvas, scene.dateMid, dividerX + 15.0F, 47.0F, 13.0F, -3418655, dateFont, null,
                0.0F, 384);
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 1106.0F, 20.0F, 150.0F, 40.0F, 20.0F, cardStyle());
        boolean hasFix = scene.hasFix;
        // hasFix picks both the dot color and whether the dot glows. The GPS text color on the
        // next line follows the same flag.
        DrawUtils.drawDotWithGlow(canvas, 1126.0F, 40.0F, 3.5F, hasFix ? -13315175 : -7035976, hasFix);
        DrawUtils.drawBoldLabelDefaults(canvas, "GPS", 1136.0F, 44.5F, scene.hasFix ? -9508937 : -7035976, 12.0F, null, 0.06F,
                64);
        Icons.drawIcon(canvas, "wifi", 1198.0F, 41.0F, 18.0F, scene.online ? -3418655 : 1502913464, 1.8F);
        Typeface headingFont = FontLoader.soraWeight(600);
        Paint.Align center = Paint.Align.CENTER;
        DrawUtils.drawLabelDefaults(draw, canvas, scene.heading, 1230.0F, 45.0F, 12.0F, -3418655, headingFont, center, 0.0F,
                256);
        // The map card covers x 24 to 408 and y 80 to 404. The outline and the full-size "map"
        // button are layered on it, and the nav chip and quick buttons painted next sit inside the
        // same rectangle.
        HudRenderer.drawMapCard(canvas, ui, MapRenderer.darkTheme, 24.0F, 80.0F, 384.0F, 324.0F, 28.0F,
                ThemeColors.baseColor);
        DrawUtils.drawOutlineRect(canvas, 24.0F, 80.0F, 384.0F, 324.0F, 28.0F, 704643071, 1.2F);
        ui.drawButton("map", 24.0F, 80.0F, 384.0F, 324.0F, new MenuAction(scene, 14));
        // When PlaybackTracker.navActive is set, the chip widens from 230 to 286 and shows turnDistance
        // and turnText with a turn icon. Otherwise it shows the idle "Where to?" prompt.
        boolean navigating = PlaybackTracker.navActive;
        float navWidth;
        if (navigating) {
            navWidth = 286.0F;
        } else {
            navWidth = 230.0F;
        }
        // The chip passes null instead of ui.getCanvasHost() as the backdrop. The heading chip and
        // quick buttons on this map do the same.
        DrawUtils.drawStyledCard(canvas, null, 36.0F, 92.0F, navWidth, 62.0F, 20.0F, chipStyle());
        int[] iconColors = {ThemeColors.accentColor, ThemeColors.lineColor};
        Shader.TileMode clamp = Shader.TileMode.CLAMP;
        // The 46 px icon square at (44, 100) gets a diagonal gradient from accentColor to
        // lineColor, running corner to corner. The turn or nav icon is centered on it at (67,
        // 123).
        DrawUtils.drawShadedRoundRect(draw, canvas, 44.0F, 100.0F, 46.0F, 46.0F, 15.0F,
                new LinearGradient(44.0F, 100.0F, 90.0F, 146.0F, iconColors, null, clamp));
        if (navigating) {
            HudRenderer.drawTurnIcon(67.0F, 123.0F, 26.0F, 2.4F, -16510945, canvas);
            String turn = PlaybackTracker.turnDistance;
            // An empty title falls back to "Next". turnText is drawn unchanged, even when empty.
            String turnText = turn.length() == 0 ? "Next" : turn;
            Typeface turnFont = FontLoader.soraWeight(500);
            // The text column starts at 102, so 80 px is taken off the chip width. While
            // navigating that leaves 206 px, ending at 308, inside the chip's right edge at 322.
            float maxWidth = navWidth - 80.0F;
            DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(turnText, 19.0F, turnFont, maxWidth), 102.0F, 121.0F,
                    19.0F, -460036, FontLoader.soraWeight(500), null, 0.0F, 384);
            // The second line is turnText at 12 px, ellipsized to the same width and drawn 18 px
            // below the title.
            DrawUtils.drawLabelDefaults(draw, canvas,
                    draw.ellipsize(PlaybackTracker.turnText, 12.0F, FontLoader.manropeWeight(600), maxWidth), 102.0F,
                    139.0F, 12.0F, -3418655, FontLoader.manropeWeight(600), null, 0.0F, 384);
        } else {
            Icons.drawIcon(canvas, "nav", 67.0F, 123.0F, 24.0F, -16510945, 2.2F);
            DrawUtils.drawLabelDefaults(draw, canvas, "Where to?", 102.0F, 121.0F, 19.0F, -460036, FontLoader.soraWeight(500),
                    null, 0.0F, 384);
            DrawUtils.drawLabelDefaults(draw, canvas, "Tap for Google Maps", 102.0F, 139.0F, 12.0F, -3418655,
                    FontLoader.manropeWeight(600), null, 0.0F, 384);
        }
        // The small heading chip at x 332 and its content appear only in the idle state. Both
        // conditions read the same local, so the chip and its content always appear and disappear
        // together.
        if (!navigating) {
            DrawUtils.drawStyledCard(canvas, null, 332.0F, 92.0F, 64.0F, 26.0F, 13.0F, chipStyle());
        }
        if (!navigating) {
            Icons.drawIcon(canvas, "nav", 348.0F, 105.0F, 12.0F, ThemeColors.accentColor, 2.2F);
            DrawUtils.drawBoldLabelDefaults(canvas, scene.heading, 358.0F, 109.5F, -460036, 11.0F, null, 0.1F, 64);
        }
        // Three quick buttons 114.67 px wide on a 122.67 px pitch start at 36, 158.67 and 281.33.
        // The last ends at about 396, 12 px inside the map card's right edge at 408, matching the
        // 12 px left inset.
        drawQuickButton(canvas, ui, "home", "Home", 36.0F, new MenuAction(scene, 15));
        drawQuickButton(canvas, ui, "work", "Work", 158.66666F, new MenuAction(scene, 16));
        drawQuickButton(canvas, ui, "fuel", "Fuel", 122.666664F * 2 + 36.0F, new MenuAction(scene, 17));
        // buildCardInfo turns the scene into the media card's label, title, subtitle, times,
        // progress and playing flag. Each layout makes this call itself.
        CardData card = HudRenderer.buildCardInfo(scene);
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 24.0F, 420.0F, 384.0F, 180.0F, 28.0F, cardStyle());
        // The save, clip and restore sequence keeps the blurred glow inside the card rectangle
        // 24..408 by 420..600. The clip is removed before the text is drawn, so nothing else is
        // cut by it.
        canvas.save();
        canvas.clipRect(24.0F, 420.0F, 408.0F, 600.0F);
        DrawUtils.drawGlow(84.0F, 470.0F, 110.0F, 90.0F, 0x59000000 | ThemeColors.labelColor & 0xffffff, canvas);
        canvas.restore();
        HudRenderer.drawSourceBadge(canvas, card, 44.0F, 438.0F, 72.0F, 18.0F,
                new int[]{ThemeColors.trackColor, ThemeColors.baseColor, 0xff000000 | ThemeColors.labelColor & 0xffffff,
                        -14804149});
        // The music button covers the badge and the text block, 344 by 72 px from (44, 438).
        // PanelAction receives the card and 0, and the other layouts pass 1, 2 and 3 in the same
        // place.
        ui.drawButton("music-open", 44.0F, 438.0F, 344.0F, 72.0F, new PanelAction(scene, card, 0));
        Typeface labelFont = FontLoader.manropeWeight(800);
        DrawUtils.drawBoldLabelDefaults(canvas, draw.ellipsize(card.label, 11.0F, labelFont, 250.0F), 130.0F, 458.0F,
                ThemeColors.accentColor, 11.0F, null, 0.16F, 64);
        Typeface titleFont = FontLoader.manropeWeight(800);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(card.title, 18.0F, titleFont, 255.0F), 130.0F, 482.0F, 18.0F,
                -460036, FontLoader.manropeWeight(800), null, 0.0F, 384);
        Typeface subtitleFont = FontLoader.manropeWeight(500);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(card.subtitle, 13.0F, subtitleFont, 255.0F), 130.0F, 502.0F,
                13.0F, -3418655, FontLoader.manropeWeight(500), null, 0.0F, 384);
        // An empty duration hides both time labels and the progress bar, so media with no known
        // length shows only the text lines and the controls.
        if (card.duration.length() > 0) {
            Typeface elapsedFont = FontLoader.soraWeight(500);
            DrawUtils.drawLabelDefaults(draw, canvas, card.elapsed, 44.0F, 532.0F, 11.0F, -7035976, elapsedFont, null, 0.0F,
                    384);
            Typeface durationFont = FontLoader.soraWeight(500);
            Paint.Align right = Paint.Align.RIGHT;
            DrawUtils.drawLabelDefaults(draw, canvas, card.duration, 388.0F, 532.0F, 11.0F, -7035976, durationFont, right,
                    0.0F, 256);
            int base = ThemeColors.baseColor;
            int glow = DrawUtils.withAlpha(base, 0.7F);
            // The bar runs from x 80 to 352, between the elapsed time starting at 44 and the
            // duration right-aligned at 388.
            DrawUtils.drawProgressBar(canvas, 80.0F, 528.0F, 272.0F, card.progress, 4.0F, 620756991, base, glow);
        }
        // The controls are centered at x 216 (card left 24 + 384 / 2) and y 566. Scene.withPlaying
        // hands them the card's playing flag. The last argument "au" is this layout's prefix; the
        // other layouts pass "cr", "hz" and "on".
        HudRenderer.drawTransportControls(canvas, ui, Scene.withPlaying(scene, card.playing), 384.0F / 2 + 24.0F, 566.0F,
                24.0F, 50.0F, -460036, 872415231, -460036, 1728053247, 0x40000000 | ThemeColors.baseColor & 0xffffff, "au");
        // The dial face is a circle of radius 120 around (640, 204). Its radial fill is centered
        // 55 px higher, at y 149, and the rim gradient runs from y 84 to 324, which is exactly the
        // top and bottom of the circle (204 ± 120).
        DrawUtils.drawGlow(640.0F, 204.0F, 170.0F, 170.0F, 0x38000000 | ThemeColors.baseColor & 0xffffff, canvas);
        Paint fill = DrawUtils.fillPaint;
        int[] dialColors = {788529151, 184549375, 100663295};
        float[] dialStops = {0.0F, 0.62F, 1.0F};
        fill.setShader(new RadialGradient(640.0F, 149.0F, 160.0F, dialColors, dialStops, clamp));
        canvas.drawCircle(640.0F, 204.0F, 120.0F, fill);
        fill.setShader(null);
        Paint stroke = DrawUtils.strokePaint;
        int[] rimColors = {1308622847, 352321535};
        stroke.setShader(new LinearGradient(0.0F, 84.0F, 0.0F, 324.0F, rimColors, null, clamp));
        stroke.setStrokeWidth(1.2F);
        // A radius of 119.4 with a 1.2 px stroke puts the outer edge of the rim line at 120, flush
        // with the face.
        canvas.drawCircle(640.0F, 204.0F, 119.4F, stroke);
        stroke.setShader(null);
        LinearGradient arcGradient = null;
        HudRenderer.drawGaugeTicks(canvas, 640.0F, 204.0F, 108.0F, 110.0F, 114.0F, 22, 1207959551);
        // The first arc is the full-length track (fraction 1) at width 7. The speed arcs drawn
        // next reuse the same center and 100 px radius, so they lie on top of it.
        DrawUtils.drawArcGauge(canvas, 640.0F, 204.0F, 100.0F, 1.0F, 7.0F, 452984831, null, 384);
        // fraction is speed over 220, so 110 km/h fills half the arc and 220 km/h fills all of it.
        float fraction = scene.speed / 220.0F;
        // When speeding, arcGradient stays null and the arc uses the flat color -680437. Otherwise
        // it gets a baseColor-to-headerColor gradient from the bottom left (540, 304) to the top
        // right (740, 104) of the dial's 200 px bounding square.
        if (!scene.isSpeeding()) {
            int[] arcColors = {ThemeColors.baseColor, ThemeColors.headerColor};
            arcGradient = new LinearGradient(540.0F, 304.0F, 740.0F, 104.0F, arcColors, null, clamp);
        }
        int arcColor;
        if (scene.isSpeeding()) {
            arcColor = -680437;
        } else {
            arcColor = ThemeColors.baseColor;
        }
        // A 13 px arc at 30% alpha is drawn under the 7 px arc of the same length, leaving a 3 px
        // translucent halo on each side.
        DrawUtils.drawArcGauge(canvas, 640.0F, 204.0F, 100.0F, fraction, 13.0F, DrawUtils.withAlpha(arcColor, 0.3F), null, 384);
        DrawUtils.drawArcGauge(canvas, 640.0F, 204.0F, 100.0F, fraction, 7.0F, arcColor, arcGradient, 256);
        int speed = scene.speed;
        // At 0 km/h no tip dot is drawn. Otherwise dialPoint gives the arc's end point for the
        // same fraction, so the dot caps the arc.
        if (speed > 0) {
            float[] point = HudRenderer.dialPoint(640.0F, 204.0F, 100.0F, fraction);
            DrawUtils.drawDot(canvas, point[0], point[1], 6.0F, -1);
        }
        DrawUtils.drawLabelDefaults(draw, canvas, String.valueOf(speed), 640.0F, 234.0F, 88.0F,
                scene.isSpeeding() ? -208051 : -460036, FontLoader.soraWeight(200), center, 0.0F, 256);
        DrawUtils.drawLabel(canvas, "KM/H", 640.0F, 260.0F, ThemeColors.accentColor, 12.0F, center, 0.2F);
        DrawUtils.drawNumberBadge(canvas, 640.0F, 310.0F, 40.0F, scene.limit);
        // The TRIP, TIME and AVG chips are measured first and drawn second, so their combined
        // width can be centered. Each width is the label measured with 0.14 letter spacing plus 6,
        // plus the value width, plus 28 of padding.
        String trip = scene.tripKmText().concat(" km");
        Pair tripStat = new Pair("TRIP", trip);
        String time = scene.driveMin + " min";
        Pair timeStat = new Pair("TIME", time);
        String avg = scene.avgSpeed + " km/h";
        Iterable stats = CollectionsKt.listOf(new Pair[]{tripStat, timeStat, new Pair("AVG", avg)});
        int size = CollectionsKt.collectionSizeOrDefault(stats, 10);
        ArrayList widths = new ArrayList<>(size);
        for (Pair stat : (Iterable<Pair>) stats) {
            float labelWidth = DrawUtils.measureLabel((String) stat.getFirst(), 10.0F, FontLoader.manropeWeight(800), 0.14F) + 6.0F;
            widths.add(Float.valueOf(
                    DrawUtils.measureLabel((String) stat.getSecond(), 13.0F, FontLoader.soraWeight(500), 0.0F) + labelWidth + 28.0F));
        }
        float total = 0.0F;
        for (Number width : (ArrayList<Number>) widths) {
            total += width.floatValue();
        }
        // total covers the chip widths, and the extra 16 is the two 8 px gaps. Chips 100, 110 and
        // 90 px wide make a 316 px row starting at 640 - 158 = 482.
        float chipX = 640.0F - (total + 16.0F) / 2;
        int chipIndex = 0;
        for (Pair stat : (Iterable<Pair>) stats) {
            DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), chipX, 346.0F, ((Number) widths.get(chipIndex)).floatValue(), 32.0F, 16.0F,
                    cardStyle());
            String label = (String) stat.getFirst();
            float labelX = chipX + 14.0F;
            float labelWidth = DrawUtils.drawBoldLabelDefaults(canvas, label, labelX, 366.0F, -7035976, 10.0F, null, 0.0F, 192);
            DrawUtils.drawLabelDefaults(draw, canvas, (String) stat.getSecond(), labelX + labelWidth + 6.0F, 367.0F, 13.0F, -460036,
                    FontLoader.soraWeight(500), null, 0.0F, 384);
            // Advancing by the chip width plus 8 reproduces the gaps counted in the 16 above, so
            // changing one means changing the other.
            chipX = ((Number) widths.get(chipIndex)).floatValue() + 8.0F + chipX;
            chipIndex++;
        }
        // The road scene is clipped to 412..868 by 440..612, so trees, lamps and stripes that
        // enter from the right and leave on the left vanish at the panel edges.
        canvas.save();
        canvas.clipRect(412.0F, 440.0F, 868.0F, 612.0F);
        // Multiplication and % share precedence and run left to right, so this is 908 - ((clock *
        // 0.35) % 120). For a non-negative clock the first tree starts between 788 and 908 and
        // later trees step left by 120 while x stays above 352, which makes the row scroll left
        // and repeat every 120 px.
        float treeX = 908.0F - Motion.clock * 0.35F % 120.0F;
        int treeIndex = 0;
        while (treeX > 352.0F) {
            // Heights follow treeIndex * 37 % 5. Indices 0 to 4 give remainders 0, 2, 4, 1, 3 and
            // trunks of 14, 22, 30, 18 and 26 px, all standing on y 547. Crown radius cycles
            // through 6, 7 and 8 with treeIndex % 3.
            float trunkHeight = treeIndex * 37 % 5 * 4.0F + 14.0F;
            float trunkTop = 547.0F - trunkHeight;
            DrawUtils.drawRoundRect(canvas, treeX, trunkTop, 3.0F, trunkHeight, 1.5F, -1945494472);
            DrawUtils.drawDot(canvas, 1.5F + treeX, trunkTop - 5.0F, treeIndex % 3 + 6.0F, -1945360823);
            treeX -= 120.0F;
            treeIndex++;
        }
        // Lamps move at 0.8 per clock unit, against 0.35 for trees, and repeat every 260 px, so
        // they pass faster. Each lamp is a 78 px post with a 24 px arm, plus a glow and bulb near
        // the arm tip at lampX + 22.
        for (float lampX = 928.0F - Motion.clock * 0.8F % 260.0F; lampX > 352.0F; lampX -= 260.0F) {
            DrawUtils.drawRoundRect(canvas, lampX, 470.0F, 3.0F, 78.0F, 1.5F, -1291118029);
            DrawUtils.drawRoundRect(canvas, lampX, 469.0F, 24.0F, 3.0F, 1.5F, -1291118029);
            float lightX = lampX + 22.0F;
            DrawUtils.drawGlow(lightX, 473.0F, 18.0F, 12.0F, 0x4d000000 | ThemeColors.accentColor & 0xffffff, canvas);
            DrawUtils.drawDot(canvas, lightX, 472.0F, 2.5F, 0xff000000 | ThemeColors.trackColor & 0xffffff);
        }
        // The two middle stops share one color and the two ends another, so the road band fades
        // over the first and last 15% of its 412..868 span.
        int[] roadColors = {529446, -871885786, -871885786, 529446};
        float[] roadStops = {0.0F, 0.15F, 0.85F, 1.0F};
        Shader.TileMode roadMode = Shader.TileMode.CLAMP;
        DrawUtils.drawShadedRoundRect(draw, canvas, 412.0F, 543.0F, 456.0F, 16.0F, 4.0F,
                new LinearGradient(412.0F, 0.0F, 868.0F, 0.0F, roadColors, roadStops, roadMode));
        // Three striped bars at y 551, 574 and 592 narrow toward the bottom (412..868, 432..848,
        // 452..828), and their accent alpha drops from 0x8c to 0x26 to 0x1a.
        HudRenderer.drawStripedBar(canvas, 412.0F, 868.0F, 551.0F, 0x8c000000 | ThemeColors.accentColor & 0xffffff, 90.0F,
                38.0F, 2.5F, 1.0F);
        HudRenderer.drawStripedBar(canvas, 432.0F, 848.0F, 574.0F, 0x26000000 | ThemeColors.accentColor & 0xffffff, 140.0F,
                46.0F, 1.5F, 0.45F);
        HudRenderer.drawStripedBar(canvas, 452.0F, 828.0F, 592.0F, 0x1a000000 | ThemeColors.accentColor & 0xffffff, 170.0F,
                70.0F, 1.5F, 0.3F);
        canvas.restore();
        // The glow and the car are drawn after canvas.restore, so neither is cut by the road clip.
        DrawUtils.drawGlow(640.0F, 549.0F, 160.0F, 14.0F, 0x38000000 | ThemeColors.accentColor & 0xffffff, canvas);
        HudRenderer.drawCar(canvas, ui, Scene.snapshot(scene, true, 6), 424.0F, 398.0F, 432.0F);
        // The car button covers 470..810 by 420..550, a smaller area than the one the car is drawn
        // into starting at x 424.
        ui.drawButton("car", 470.0F, 420.0F, 340.0F, 130.0F, new MenuAction(scene, 13));
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 872.0F, 80.0F, 384.0F, 156.0F, 28.0F, cardStyle());
        // Without weather the temperature reads "--°". The same string is reused as the "Now"
        // entry of the forecast row.
        String temperature = scene.wOk ? scene.wTemp + "\u00b0" : "--\u00b0";
        // placeX is 892 plus the return value of drawLabelDefaults, used here as the drawn text
        // width, so it marks the end of the temperature. The pin sits 20 px past it and the place
        // name 30 px past it.
        float placeX = 892.0F + DrawUtils.drawLabelDefaults(draw, canvas, temperature, 892.0F, 138.0F, 46.0F, -460036,
                FontLoader.soraWeight(200), null, 0.0F, 384);
        Icons.drawIcon(canvas, "pin", placeX + 20.0F, 114.0F, 13.0F, -460036, 2.2F);
        Typeface placeFont = FontLoader.manropeWeight(800);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(scene.wPlace, 13.0F, placeFont, 170.0F), placeX + 30.0F,
                119.0F, 13.0F, -460036, FontLoader.manropeWeight(800), null, 0.0F, 384);
        // The description line starts at placeX + 14. It holds either the translated wDesc with
        // high and low, or "Waiting for internet", and is ellipsized to 200 px.
        DrawUtils.drawLabelDefaults(draw, canvas,
                draw.ellipsize(scene.wOk
                        ? Strings.translate(scene.wDesc) + " \u00b7 H " + scene.wHi + "\u00b0 L " + scene.wLo + "\u00b0"
                        : "Waiting for internet", 12.0F,
                FontLoader.manropeWeight(500), 200.0F), placeX + 14.0F, 137.0F, 12.0F, -7035976,
                FontLoader.manropeWeight(500), null, 0.0F, 384);
        HudRenderer.drawWeatherIcon(canvas, scene.wKind, scene.wDay, 1210.0F, 120.0F, 52.0F, false);
        DrawUtils.drawRoundRect(canvas, 892.0F, 168.0F, 344.0F, 1.0F, 0.0F, 452984831);
        // The forecast row starts with "Now" and adds up to three hours from scene.wHours with a
        // degree sign. "Sunset" is added only when fewer than four entries exist, and take(4) caps
        // the row at four. With two hours and a sunset the row is Now, hour, hour, Sunset; with
        // three hours the sunset is left out.
        ArrayList forecast = new ArrayList<>();
        forecast.add(new Pair("Now", temperature));
        for (Pair hour : (List<Pair>) CollectionsKt.take(scene.wHours, 3)) {
            Serializable hourLabel = (Serializable) hour.getFirst();
            String hourTemp = hour.getSecond() + "\u00b0";
            forecast.add(new Pair(hourLabel, hourTemp));
        }
        String sunset = scene.sunset;
        if (sunset != null && forecast.size() < 4) {
            forecast.add(new Pair("Sunset", sunset));
        }
        Iterator forecastIterator = CollectionsKt.take(forecast, 4).iterator();
        int forecastIndex = 0;
        while (forecastIterator.hasNext()) {
            Pair entry = (Pair) forecastIterator.next();
            // Columns are 86 px wide from 892, with text centered in each, so the centers fall at
            // 935, 1021, 1107 and 1193.
            float columnX = 86.0F / 2 + (forecastIndex * 86.0F + 892.0F);
            String entryLabel = (String) entry.getFirst();
            Typeface entryFont = FontLoader.manropeWeight(700);
            Paint.Align centered = Paint.Align.CENTER;
            DrawUtils.drawLabelDefaults(draw, canvas, entryLabel, columnX, 192.0F, 11.0F, -7035976, entryFont, centered, 0.0F,
                    256);
            String value = (String) entry.getSecond();
            // Values of six or more characters drop from 15 to 12 px, so a short reading such as
            // "18°" stays large while longer text still fits its 86 px column.
            DrawUtils.drawLabelDefaults(draw, canvas, value, columnX, 215.0F, value.length() > 5 ? 12.0F : 15.0F, -460036,
                    FontLoader.soraWeight(500), centered, 0.0F, 256);
            forecastIndex++;
        }
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 872.0F, 252.0F, 384.0F, 188.0F, 28.0F, cardStyle());
        // Two buttons split the vehicle card. The 60 px header (y 252..312) gets MenuAction code
        // 12, and the 128 px body below (y 312..440) gets code 8; the two areas do not overlap.
        ui.drawButton("vehicle-obd", 872.0F, 312.0F, 384.0F, 128.0F, new MenuAction(scene, 8));
        ui.drawButton("vehicle", 872.0F, 252.0F, 384.0F, 60.0F, new MenuAction(scene, 12));
        DrawUtils.drawLabelDefaults(draw, canvas, scene.carName, 892.0F, 284.0F, 15.0F, -460036, FontLoader.manropeWeight(800),
                null, 0.0F, 384);
        // Texts.join places " · " between the localized paint name and the localized GPS status.
        DrawUtils.drawLabelDefaults(draw, canvas,
                Texts.join(Strings.localize(scene.paintName), " \u00b7 ",
                        Strings.localize(scene.hasFix ? "GPS live" : "Waiting for GPS")),
                892.0F, 302.0F, 12.0F, -7035976, FontLoader.manropeWeight(500), null, 0.0F, 384);
        // The GPS pill spans x 1158..1236. Its fill, outline, icon and label colors all switch on
        // hasFix, and the icon changes from "gps" to "check".
        DrawUtils.drawRoundRect(canvas, 1158.0F, 270.0F, 78.0F, 26.0F, 13.0F, scene.hasFix ? 691327897 : 345285560);
        DrawUtils.drawOutlineRect(canvas, 1158.0F, 270.0F, 78.0F, 26.0F, 13.0F, scene.hasFix ? 1299113911 : 697607096, 1.0F);
        boolean fixIcon = scene.hasFix;
        Icons.drawIcon(canvas, fixIcon ? "check" : "gps", 1174.0F, 283.0F, 13.0F, fixIcon ? -9508937 : -7035976, 2.6F);
        boolean fixLabel = scene.hasFix;
        DrawUtils.drawLabelDefaults(draw, canvas, fixLabel ? "GPS" : "No fix", 1185.0F, 287.5F, 12.0F,
                fixLabel ? -9508937 : -7035976, FontLoader.manropeWeight(800), null, 0.0F, 384);
        // Tiles are 109.33 px wide on a 117.33 px pitch, so three of them fill 892..1236 with 8 px
        // gaps. Each Triple gives the label first, then the value and unit passed to
        // drawValueLeft.
        Iterator statIterator = HudRenderer.buildStats(scene).iterator();
        int statIndex = 0;
        while (statIterator.hasNext()) {
            Triple stat = (Triple) statIterator.next();
            float tileX = 117.333336F * statIndex + 892.0F;
            DrawUtils.drawRoundRect(canvas, tileX, 316.0F, 109.333336F, 58.0F, 16.0F, 1493370903);
            DrawUtils.drawOutlineRect(canvas, tileX, 316.0F, 109.333336F, 58.0F, 16.0F, 352321535, 1.0F);
            String statLabel = (String) stat.getFirst();
            float textX = tileX + 12.0F;
            DrawUtils.drawBoldLabelDefaults(canvas, statLabel, textX, 336.0F, -7035976, 10.0F, null, 0.0F, 192);
            DrawUtils.drawValueLeft(canvas, (String) stat.getSecond(), (String) stat.getThird(), textX, 361.0F, 20.0F, -460036,
                    -7035976, FontLoader.soraWeight(400), 11.0F);
            statIndex++;
        }
        // The OBD strip sits at the bottom of the vehicle card, at y 388 and 344 px wide. It lies
        // inside the "vehicle-obd" button registered above, so it has no button of its own.
        DrawUtils.drawRoundRect(canvas, 892.0F, 388.0F, 344.0F, 34.0F, 12.0F, 0x1f000000 | ThemeColors.baseColor & 0xffffff);
        DrawUtils.drawOutlineRect(canvas, 892.0F, 388.0F, 344.0F, 34.0F, 12.0F,
                0x40000000 | ThemeColors.accentColor & 0xffffff, 1.0F);
        Icons.drawIcon(canvas, "obd", 910.0F, 405.0F, 15.0F, ThemeColors.accentColor, 2.0F);
        String obdText;
        // The message is chosen in order. A "demo" status comes first. When connected, the text
        // shows rpm (or "reading…" while rpm is negative) and the stored code count (or "no
        // faults" when there are none). When not connected, an "init" or "connecting" status gives
        // the connecting text, and any other status gives the connect prompt.
        if (ObdConnector.status.equals("demo")) {
            obdText = Strings.format("OBD-II demo \u00b7 %d rpm \u00b7 tap for engine data", ObdConnector.rpm);
        } else {
            obdText = ObdConnector.isConnected()
                    ? Strings.localize("OBD-II live") + " \u00b7 "
                    + (ObdConnector.rpm >= 0 ? Strings.formatNumber(ObdConnector.rpm).concat(" rpm")
                    : Strings.localize("reading\u2026")) + " \u00b7 "
                    + (ObdConnector.storedCodes.isEmpty() ? Strings.localize("no faults")
                    : Strings.format("%d codes", Integer.valueOf(ObdConnector.storedCodes.size())))
                    : !ObdConnector.status.equals("connecting") && !ObdConnector.status.equals("init")
                    ? "Connect an OBD-II adapter \u00b7 tap here" : "OBD-II \u00b7 connecting\u2026";
        }
        // Ellipsizing to 308 px from x 924 keeps the text to the left of 1232, 4 px inside the
        // strip's right edge at 1236.
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(obdText, 12.0F, FontLoader.manropeWeight(700), 308.0F), 924.0F,
                409.5F, 12.0F, ThemeColors.accentColor, FontLoader.manropeWeight(700), null, 0.0F, 384);
        // lightsMode "on" reads "Always on" and "off" reads "Off". Any other mode is shown as
        // automatic, with scene.lightsOn choosing "Auto · On" or "Auto · Off".
        String lightsMode = scene.lightsMode;
        boolean alwaysOn = lightsMode.equals("on");
        String off = "Off";
        String lightsState = alwaysOn ? "Always on"
                : lightsMode.equals("off") ? "Off" : scene.lightsOn ? "Auto \u00b7 On" : "Auto \u00b7 Off";
        MenuAction lightsAction = new MenuAction(scene, 9);
        boolean lightsOn = scene.lightsOn;
        ToggleItem lights = new ToggleItem("lights", "Headlights", lightsState, lightsOn, "light", lightsAction);
        String alertState;
        // When enabled, the speed alert text embeds the current limit, so a limit of 60 gives
        // "Above 60".
        if (scene.alertOn) {
            alertState = Strings.format("Above %d", scene.limit);
        } else {
            alertState = "Off";
        }
        MenuAction alertAction = new MenuAction(scene, 10);
        boolean alertOn = scene.alertOn;
        ToggleItem alert = new ToggleItem("alert", "Speed alert", alertState, alertOn, "bell", alertAction);
        boolean nightDim = scene.dim;
        String dimState = nightDim ? "On at night" : off;
        MenuAction dimAction = new MenuAction(scene, 11);
        // Three tiles 120 px wide on a 132 px pitch from 872 end at 1256, flush with the right
        // edge of the cards above.
        Iterator toggleIterator = CollectionsKt.listOf(new ToggleItem[]{lights, alert,
                new ToggleItem("dim", "Night dim", dimState, nightDim, "moon", dimAction)}).iterator();
        int toggleIndex = 0;
        while (toggleIterator.hasNext()) {
            ToggleItem toggle = (ToggleItem) toggleIterator.next();
            float tileX = 132.0F * toggleIndex + 872.0F;
            Backdrop backdrop = ui.getCanvasHost();
            ButtonStyle style;
            // An on tile gets a ButtonStyle built from translucent baseColor and lineColor with
            // accent-based edge colors at alpha 0x8c and 0x40. An off tile reuses cardStyle.
            if (toggle.on) {
                int baseFill = 0x4d000000 | ThemeColors.baseColor & 0xffffff;
                int lineFill = 0x1a000000 | ThemeColors.lineColor & 0xffffff;
                int accent = ThemeColors.accentColor & 0xffffff;
                style = new ButtonStyle(baseFill, lineFill, 788529151, 0x8c000000 | accent, 0x40000000 | accent, 0);
            } else {
                style = cardStyle();
            }
            DrawUtils.drawStyledCard(canvas, backdrop, tileX, 456.0F, 120.0F, 144.0F, 26.0F, style);
            boolean on = toggle.on;
            if (on) {
                // half = 2 centers the glow on the tile: for the 120 by 144 tile at y 456 the
                // center is (tileX + 60, 528).
                float half = 2;
                DrawUtils.drawGlow(120.0F / half + tileX, 144.0F / half + 456.0F, 84.0F, 86.4F,
                        0x1a000000 | ThemeColors.baseColor & 0xffffff, canvas);
            }
            String id = toggle.id;
            if (ui.isPressed("t-".concat(id))) {
                DrawUtils.drawPressed(canvas, tileX, 456.0F, 120.0F, 144.0F, 26.0F, false);
            }
            // An on tile gets a gradient icon square from accentColor to baseColor and icon color
            // -16510945. An off tile gets a flat square and icon color -1906448.
            if (on) {
                DrawUtils.drawGlow(tileX + 34.0F, 490.0F, 30.0F, 30.0F, 0x59000000 | ThemeColors.baseColor & 0xffffff,
                        canvas);
                float iconX = tileX + 14.0F;
                int[] iconFill = {ThemeColors.accentColor, ThemeColors.baseColor};
                Shader.TileMode iconMode = Shader.TileMode.CLAMP;
                DrawUtils.drawShadedRoundRect(draw, canvas, iconX, 470.0F, 40.0F, 40.0F, 14.0F,
                        new LinearGradient(iconX, 470.0F, tileX + 54.0F, 510.0F, iconFill, null, iconMode));
            } else {
                DrawUtils.drawRoundRect(canvas, tileX + 14.0F, 470.0F, 40.0F, 40.0F, 14.0F, 452984831);
            }
            float iconCenterX = tileX + 34.0F;
            int iconColor = on ? -16510945 : -1906448;
            Icons.drawIcon(canvas, toggle.icon, iconCenterX, 490.0F, 22.0F, iconColor, 1.9F);
            float textX = tileX + 14.0F;
            Typeface toggleLabelFont = FontLoader.manropeWeight(800);
            DrawUtils.drawLabelDefaults(draw, canvas, toggle.label, textX, 566.0F, 14.0F, -460036, toggleLabelFont, null, 0.0F,
                    384);
            Typeface toggleStateFont = FontLoader.manropeWeight(500);
            DrawUtils.drawLabelDefaults(draw, canvas, toggle.state, textX, 584.0F, 12.0F, -3418655, toggleStateFont, null, 0.0F,
                    384);
            ui.drawButton("t-".concat(id), tileX, 456.0F, 120.0F, 144.0F, toggle.action);
            toggleIndex++;
        }
        // The dock and then the alerts are painted after all cards, so both stay above the page
        // content.
        drawDock(canvas, scene, ui);
        HudRenderer.drawAlerts(canvas, ui, scene, 640.0F, 70.0F, false);
    }

    /**
     * Variant 1 paints a vertical rail of shortcuts with an avatar on the left, then the voice,
     * weather and clock cards along the top. Below come the map with quick buttons, the media
     * card, the car card, the radio card and a 2 by 2 grid of app tiles, followed by drawFooter
     * and the alerts.
     */
    private final void drawSidebarPage(Canvas canvas, Scene scene, PanelHost ui) {
        DrawUtils draw = DrawUtils.INSTANCE;
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 20.0F, 20.0F, 76.0F, 680.0F, 30.0F, panelStyle());
        DrawUtils.drawRoundRect(canvas, 34.0F, 38.0F, 48.0F, 48.0F, 16.0F, -16117216);
        // The logo is skipped while HudRenderer.logoBitmap is null. Otherwise its width is scaled
        // by its aspect ratio at a height of 24, so a 200 by 100 bitmap is drawn 48 by 24.
        Bitmap logo = HudRenderer.logoBitmap;
        if (logo != null) {
            DrawUtils.drawBitmapRect(canvas, logo, 41.0F, 50.0F, logo.getWidth() * 24.0F / logo.getHeight(), 24.0F);
        }
        Iterator iterator = CollectionsKt.listOf(new ShortcutItem[]{new ShortcutItem("home", "home", new BackgroundTask(1)),
                new ShortcutItem("nav", "nav", new ShortcutAction(scene, 4)),
                new ShortcutItem("music", "music", new ShortcutAction(scene, 5)),
                new ShortcutItem("phone", "phone", new ShortcutAction(scene, 6)),
                new ShortcutItem("care", "bell", new ShortcutAction(scene, 7)),
                new ShortcutItem("garage", "palette", new MenuAction(scene, 20)),
                new ShortcutItem("apps", "apps", new MenuAction(scene, 21))}).iterator();
        // Rows are 62 px apart from y 110, so the seven shortcuts run from 110 down to 534 (last
        // row top 482 plus 52).
        int index = 0;
        while (iterator.hasNext()) {
            ShortcutItem item = (ShortcutItem) iterator.next();
            float rowY = index * 62.0F + 110.0F;
            boolean home = item.id.equals("home");
            if (home) {
                int glow = 0x66000000 | ThemeColors.baseColor & 0xffffff;
                DrawUtils.drawGlow(58.0F, rowY + 30.0F, 34.0F, 30.0F, glow, canvas);
                int[] colors = {ThemeColors.baseColor, ThemeColors.strokeColor};
                Shader.TileMode mode = Shader.TileMode.CLAMP;
                LinearGradient gradient = new LinearGradient(32.0F, rowY, 84.0F, rowY + 52.0F, colors, null, mode);
                DrawUtils.drawShadedRoundRect(draw, canvas, 32.0F, rowY, 52.0F, 52.0F, 18.0F, gradient);
            }
            String id = item.id;
            // Rail ids use the "r-" prefix, which keeps them apart from the "d-" dock ids and "q-"
            // quick ids. The same string must be used for isPressed and drawButton.
            if (ui.isPressed("r-".concat(id))) {
                DrawUtils.drawPressed(canvas, 32.0F, rowY, 52.0F, 52.0F, 18.0F, true);
            }
            float iconY = rowY + 26.0F;
            int iconColor = home ? -1 : -13418155;
            Icons.drawIcon(canvas, item.icon, 58.0F, iconY, 24.0F, iconColor, 1.9F);
            if (id.equals("care")) {
                HudRenderer.drawBadgeCount(canvas, 74.0F, rowY + 12.0F);
            }
            ui.drawButton("r-".concat(id), 32.0F, rowY, 52.0F, 52.0F, item.action);
            index++;
        }
        DrawUtils.drawDot(canvas, 58.0F, 660.0F, 26.0F, -419430401);
        Paint fill = DrawUtils.fillPaint;
        int[] avatarColors = {-15817239, ThemeColors.strokeColor};
        Shader.TileMode clamp = Shader.TileMode.CLAMP;
        fill.setShader(new LinearGradient(35.0F, 637.0F, 81.0F, 683.0F, avatarColors, null, clamp));
        canvas.drawCircle(58.0F, 660.0F, 23.0F, fill);
        fill.setShader(null);
        // The avatar letter is the first character of the trimmed driver name, upper-cased with
        // Locale.ROOT so the result does not depend on the device language. A blank name yields an
        // empty string, which falls back to "N".
        String initial = StringsKt.take(StringsKt.trim(scene.driverName).toString(), 1).toUpperCase(Locale.ROOT);
        String avatarText = initial.length() == 0 ? "N" : initial;
        Typeface avatarFont = FontLoader.soraWeight(600);
        Paint.Align center = Paint.Align.CENTER;
        DrawUtils.drawLabelDefaults(draw, canvas, avatarText, 58.0F, 666.0F, 15.0F, -1, avatarFont, center, 0.0F, 256);
        ui.drawButton("profile", 32.0F, 634.0F, 52.0F, 52.0F, new MenuAction(scene, 22));
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 112.0F, 20.0F, 420.0F, 96.0F, 28.0F, panelStyle());
        if (ui.isPressed("voice")) {
            DrawUtils.drawPressed(canvas, 112.0F, 20.0F, 420.0F, 96.0F, 28.0F, true);
        }
        DrawUtils.drawGlow(160.0F, 70.0F, 40.0F, 36.0F, 0x73000000 | ThemeColors.baseColor & 0xffffff, canvas);
        int[] micColors = {ThemeColors.glowColor & 0xffffff | 0xff000000, ThemeColors.baseColor, ThemeColors.strokeColor};
        fill.setShader(new RadialGradient(152.0F, 60.0F, 40.0F, micColors, new float[]{0.0F, 0.42F, 1.0F}, clamp));
        canvas.drawCircle(160.0F, 68.0F, 28.0F, fill);
        fill.setShader(null);
        Icons.drawIcon(canvas, "mic", 160.0F, 68.0F, 24.0F, -1, 2.0F);
        // With a blank name the line is just the greeting; otherwise ", " and the name follow it.
        // " · " and the localized "try saying" are appended after that, and the whole line is
        // ellipsized to 320 px.
        boolean blankName = StringsKt.isBlank(scene.driverName);
        String greeting = scene.greeting;
        String greetingText = draw.ellipsize(
                Texts.join(!blankName ? greeting + ", " + scene.driverName : greeting, " \u00b7 ",
                        Strings.localize("try saying")),
                13.0F, FontLoader.manropeWeight(600), 320.0F);
        Typeface greetingFont = FontLoader.manropeWeight(600);
        DrawUtils.drawLabelDefaults(draw, canvas, greetingText, 204.0F, 61.0F, 13.0F, -12102295, greetingFont, null, 0.0F, 384);
        DrawUtils.drawLabelDefaults(draw, canvas, "\u201cHey Nova, take me home\u201d", 204.0F, 84.0F, 17.0F, -16117216,
                FontLoader.manropeWeight(800), null, 0.0F, 384);
        // This uses the same "voice" id as the other layouts, but the action here is
        // ShortcutAction code 2.
        ui.drawButton("voice", 112.0F, 20.0F, 420.0F, 96.0F, new ShortcutAction(scene, 2));
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 548.0F, 20.0F, 372.0F, 96.0F, 28.0F, panelStyle());
        HudRenderer.drawWeatherIcon(canvas, scene.wKind, scene.wDay, 595.0F, 68.0F, 62.0F, true);
        String place = scene.wPlace;
        boolean weatherOk = scene.wOk;
        // The place line adds the translated description only when weather is available. The line
        // below shows high and low, plus a localized sunset time when scene.sunset is not null.
        String placeText = draw.ellipsize(weatherOk ? place + " \u00b7 " + Strings.translate(scene.wDesc) : place, 15.0F,
                FontLoader.manropeWeight(800), 200.0F);
        Typeface placeFont = FontLoader.manropeWeight(800);
        DrawUtils.drawLabelDefaults(draw, canvas, placeText, 640.0F, 64.0F, 15.0F, -16117216, placeFont, null, 0.0F, 384);
        String forecast;
        if (weatherOk) {
            String sunset = scene.sunset;
            String sunsetText;
            if (sunset == null || (sunsetText = " \u00b7 " + Strings.localize("Sunset") + " " + sunset) == null) {
                sunsetText = "";
            }
            forecast = "H " + scene.wHi + "\u00b0 \u00b7 L " + scene.wLo + "\u00b0" + sunsetText;
        } else {
            forecast = "Waiting for internet";
        }
        DrawUtils.drawLabelDefaults(draw, canvas, forecast, 640.0F, 84.0F, 13.0F, -12102295, FontLoader.manropeWeight(500), null,
                0.0F, 384);
        // The temperature is right-aligned, so its end stays at x 898 whatever its width.
        String temperature = weatherOk ? scene.wTemp + "\u00b0" : "--\u00b0";
        Typeface temperatureFont = FontLoader.soraWeight(200);
        Paint.Align right = Paint.Align.RIGHT;
        DrawUtils.drawLabelDefaults(draw, canvas, temperature, 898.0F, 84.0F, 44.0F, -16117216, temperatureFont, right, 0.0F,
                256);
        Typeface timeFont = FontLoader.soraWeight(200);
        String ampm = scene.ampm;
        // The clock is laid out from the right. " " + ampm is right-aligned at 1260, and the time
        // is right-aligned at 1260 minus that width, so the two meet. A 40 px ampm puts the time's
        // right edge at 1220.
        float ampmWidth = DrawUtils.measureLabel(" " + ampm, 16.0F, FontLoader.soraWeight(500), 0.0F);
        DrawUtils.drawLabelDefaults(draw, canvas, " " + ampm, 1260.0F, 76.0F, 16.0F, -12102295, FontLoader.soraWeight(500),
                right, 0.0F, 256);
        DrawUtils.drawLabelDefaults(draw, canvas, scene.time, 1260.0F - ampmWidth, 76.0F, 56.0F, -16117216, timeFont, right,
                0.0F, 256);
        Typeface dateMeasureFont = FontLoader.manropeWeight(600);
        DrawUtils.measureLabel(scene.dateLong, 13.0F, dateMeasureFont, 0.0F);
        Typeface dateFont = FontLoader.manropeWeight(600);
        DrawUtils.drawLabelDefaults(draw, canvas, scene.dateLong, 1208.0F, 100.0F, 13.0F, -12102295, dateFont, right, 0.0F,
                256);
        // The status dot at 1224 and the wifi icon at 1252 sit on the date line, to the right of
        // the date, which ends at 1208.
        DrawUtils.drawDotWithGlow(canvas, 1224.0F, 95.5F, 3.5F, scene.hasFix ? -15681151 : -7035976, false);
        Icons.drawIcon(canvas, "wifi", 1252.0F, 96.0F, 15.0F, scene.online ? -13418155 : 1714635093, 2.0F);
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 112.0F, 132.0F, 352.0F, 404.0F, 30.0F, panelStyle());
        // The map sits in the panel with a 10 px inset at the top and sides (122..454 inside
        // 112..464), leaving the strip below for the quick buttons.
        HudRenderer.drawMapCard(canvas, ui, MapRenderer.lightTheme, 122.0F, 142.0F, 332.0F, 300.0F, 22.0F,
                ThemeColors.backgroundColor);
        ui.drawButton("map", 122.0F, 142.0F, 332.0F, 300.0F, new MenuAction(scene, 24));
        // While navigating, a 312 px banner with the turn icon, the distance (or "Next turn" when
        // empty) and turnText replaces the two idle chips: "Live map · tap" on the left and the
        // heading on the right.
        if (PlaybackTracker.navActive) {
            DrawUtils.drawRoundRect(canvas, 132.0F, 152.0F, 312.0F, 52.0F, 18.0F, -419430401);
            DrawUtils.drawRoundRect(canvas, 138.0F, 158.0F, 40.0F, 40.0F, 13.0F, -16117216);
            HudRenderer.drawTurnIcon(158.0F, 178.0F, 24.0F, 2.4F, -1, canvas);
            String turn = PlaybackTracker.turnDistance;
            DrawUtils.drawLabelDefaults(draw, canvas,
                    draw.ellipsize(turn.length() == 0 ? "Next turn" : turn, 16.0F, FontLoader.soraWeight(500), 250.0F),
                    188.0F, 175.0F, 16.0F, -16117216, FontLoader.soraWeight(500), null, 0.0F, 384);
            DrawUtils.drawLabelDefaults(draw, canvas,
                    draw.ellipsize(PlaybackTracker.turnText, 12.0F, FontLoader.manropeWeight(700), 250.0F), 188.0F,
                    193.0F, 12.0F, -12102295, FontLoader.manropeWeight(700), null, 0.0F, 384);
        } else {
            DrawUtils.drawRoundRect(canvas, 132.0F, 152.0F, 150.0F, 32.0F, 16.0F, -771751937);
            DrawUtils.drawDotWithGlow(canvas, 147.0F, 168.0F, 3.5F, -2024120, false);
            DrawUtils.drawLabelDefaults(draw, canvas, "Live map \u00b7 tap", 157.0F, 172.5F, 12.0F, -16117216,
                    FontLoader.manropeWeight(800), null, 0.0F, 384);
            DrawUtils.drawRoundRect(canvas, 346.0F, 152.0F, 88.0F, 32.0F, 16.0F, -16117216);
            Icons.drawIcon(canvas, "nav", 364.0F, 168.0F, 14.0F, -1, 2.4F);
            DrawUtils.drawLabelDefaults(draw, canvas, scene.heading, 378.0F, 172.5F, 12.0F, -1, FontLoader.manropeWeight(800),
                    null, 0.0F, 384);
        }
        // Quick buttons are 105.33 px wide on a 113.33 px pitch from 122, so the third ends at
        // 454, the map's right edge. Each id serves as the icon name and, with the "q-" prefix, as
        // the button id.
        Iterator quickIterator = CollectionsKt.listOf(new Triple[]{new Triple("home", "Home", new MenuAction(scene, 25)),
                new Triple("work", "Work", new MenuAction(scene, 26)),
                new Triple("search", "Search", new MenuAction(scene, 27))}).iterator();
        int quickIndex = 0;
        while (quickIterator.hasNext()) {
            Triple quick = (Triple) quickIterator.next();
            float buttonX = 113.333336F * quickIndex + 122.0F;
            DrawUtils.drawRoundRect(canvas, buttonX, 452.0F, 105.333336F, 74.0F, 18.0F, -1191182337);
            DrawUtils.drawOutlineRect(canvas, buttonX, 452.0F, 105.333336F, 74.0F, 18.0F, -218103809, 1.0F);
            if (ui.isPressed("q-" + quick.getFirst())) {
                DrawUtils.drawPressed(canvas, buttonX, 452.0F, 105.333336F, 74.0F, 18.0F, true);
            }
            String quickId = (String) quick.getFirst();
            float centerX = 105.333336F / 2 + buttonX;
            Icons.drawIcon(canvas, quickId, centerX, 480.0F, 20.0F, ThemeColors.fillColor, 2.0F);
            DrawUtils.drawLabelDefaults(draw, canvas, (String) quick.getSecond(), centerX, 508.0F, 12.0F, -16117216,
                    FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0F, 256);
            ui.drawButton("q-" + quickId, buttonX, 452.0F, 105.333336F, 74.0F, (Action) quick.getThird());
            quickIndex++;
        }
        CardData card = HudRenderer.buildCardInfo(scene);
        Backdrop backdrop = ui.getCanvasHost();
        int topColor = 0xa6000000 | ThemeColors.accentColor & 0xffffff;
        int bottomColor = 0x8a000000 | ThemeColors.headerColor & 0xffffff;
        // The media card uses its own ButtonStyle, built from accentColor at alpha 0xa6 and
        // headerColor at alpha 0x8a, in place of panelStyle.
        DrawUtils.drawStyledCard(canvas, backdrop, 480.0F, 132.0F, 300.0F, 404.0F, 30.0F,
                new ButtonStyle(topColor, bottomColor, -1073741825, -218103809, -1275068417, 860833509));
        // substringBefore cuts the label at the first " · ". When the separator is absent, the
        // third argument makes it return the whole label.
        DrawUtils.drawBoldLabelDefaults(canvas,
                draw.ellipsize(StringsKt.substringBefore(card.label, " \u00b7 ", card.label), 11.0F, FontLoader.manropeWeight(800),
                        160.0F),
                502.0F, 170.0F, -16117216, 11.0F, null, 0.16F, 64);
        // The source pill reads "Radio" for radio cards. Otherwise it shows PlaybackTracker.album,
        // or "Any app" when the album is empty.
        String source;
        if (card.radio) {
            source = "Radio";
        } else {
            source = PlaybackTracker.album;
            if (source.length() == 0) {
                source = "Any app";
            }
        }
        // The pill is the text width plus 22 and right-aligned at 758, with its text centered in
        // it. A 60 px text gives an 82 px pill starting at 676.
        float badgeWidth = DrawUtils.measureLabel(source, 11.0F, FontLoader.manropeWeight(800), 0.0F) + 22.0F;
        DrawUtils.drawRoundRect(canvas, 758.0F - badgeWidth, 154.0F, badgeWidth, 24.0F, 12.0F, -1711276033);
        Typeface sourceFont = FontLoader.manropeWeight(800);
        DrawUtils.drawLabelDefaults(draw, canvas, source, 758.0F - badgeWidth / 2, 170.5F, 11.0F, -14796150, sourceFont,
                center, 0.0F, 256);
        // artX = 480 + (300 - 156) / 2 = 552 centers the 156 px art in the 300 px card. The glow
        // at artX + 78 and the title use the same center, 630.
        float artX = 144.0F / 2 + 480.0F;
        DrawUtils.drawGlow(78.0F + artX, 294.0F, 90.0F, 70.0F, -2131463498, canvas);
        int[] artColors = {-137590, -757066, ThemeColors.strokeColor};
        HudRenderer.drawSourceBadge(canvas, card, artX, 198.0F, 156.0F, 30.0F, artColors);
        ui.drawButton("music-open", artX, 198.0F, 156.0F, 156.0F, new PanelAction(scene, card, 1));
        Typeface titleFont = FontLoader.manropeWeight(800);
        String title = draw.ellipsize(card.title, 18.0F, titleFont, 260.0F);
        float centerX = 300.0F / 2 + 480.0F;
        DrawUtils.drawLabelDefaults(draw, canvas, title, centerX, 392.0F, 18.0F, -16117216, FontLoader.manropeWeight(800),
                center, 0.0F, 256);
        Typeface subtitleFont = FontLoader.manropeWeight(600);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(card.subtitle, 13.0F, subtitleFont, 260.0F), centerX, 413.0F,
                13.0F, -14800581, FontLoader.manropeWeight(600), center, 0.0F, 256);
        // The progress bar is always drawn on this card, while the elapsed and duration labels
        // still require a non-empty duration.
        DrawUtils.drawProgressBar(canvas, 502.0F, 444.0F, 256.0F, card.progress, 5.0F, -1711276033, -16117216, 0);
        if (card.duration.length() > 0) {
            Typeface elapsedFont = FontLoader.soraWeight(500);
            DrawUtils.drawLabelDefaults(draw, canvas, card.elapsed, 502.0F, 462.0F, 11.0F, -14800581, elapsedFont, null, 0.0F,
                    384);
            Typeface durationFont = FontLoader.soraWeight(500);
            Paint.Align durationAlign = Paint.Align.RIGHT;
            DrawUtils.drawLabelDefaults(draw, canvas, card.duration, 758.0F, 462.0F, 11.0F, -14800581, durationFont,
                    durationAlign, 0.0F, 256);
        }
        // Transport controls use the "cr" prefix and a 0 in the slot where the aurora page passes
        // its glow color.
        HudRenderer.drawTransportControls(canvas, ui, Scene.withPlaying(scene, card.playing), centerX, 496.0F, 18.0F, 56.0F,
                -16117216, -855638017, -16117216, -218103809, 0, "cr");
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 796.0F, 132.0F, 464.0F, 214.0F, 30.0F, panelStyle());
        DrawUtils.drawGlow(1074.4F, 346.0F, 208.79999F, 80.0F, 0x29000000 | ThemeColors.baseColor & 0xffffff, canvas);
        DrawUtils.drawLabelDefaults(draw, canvas, scene.carName, 816.0F, 170.0F, 17.0F, -16117216, FontLoader.manropeWeight(800),
                null, 0.0F, 384);
        DrawUtils.drawLabelDefaults(draw, canvas,
                Texts.join(Strings.localize(scene.paintName), " \u00b7 ", Strings.localize("tap to customise")), 816.0F,
                190.0F, 13.0F, -12102295, FontLoader.manropeWeight(600), null, 0.0F, 384);
        // hasFix switches the GPS pill's fill, icon ("check" or "gps"), text ("GPS live" or "No
        // GPS") and text color together.
        boolean hasFix = scene.hasFix;
        DrawUtils.drawRoundRect(canvas, 1148.0F, 152.0F, 92.0F, 28.0F, 14.0F, hasFix ? 605075841 : 440882537);
        Icons.drawIcon(canvas, hasFix ? "check" : "gps", 1166.0F, 166.0F, 14.0F, hasFix ? -16484265 : -12102295, 2.6F);
        DrawUtils.drawLabelDefaults(draw, canvas, hasFix ? "GPS live" : "No GPS", 1178.0F, 170.5F, 12.0F,
                hasFix ? -16484265 : -12102295, FontLoader.manropeWeight(800), null, 0.0F, 384);
        HudRenderer.drawCar(canvas, ui, Scene.snapshot(scene, false, 2), 832.0F, 202.62222F, 392.0F);
        ui.drawButton("car", 796.0F, 132.0F, 464.0F, 214.0F, new MenuAction(scene, 23));
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 796.0F, 362.0F, 300.0F, 174.0F, 30.0F, panelStyle());
        if (ui.isPressed("radio")) {
            DrawUtils.drawPressed(canvas, 796.0F, 362.0F, 300.0F, 174.0F, 30.0F, true);
        }
        // RadioController.isPlaying picks the "ON AIR" suffix and the colors of both the label and
        // the four level bars.
        boolean onAir = RadioController.isPlaying();
        String radioLabel = onAir ? "LIVE RADIO \u00b7 ON AIR" : "LIVE RADIO";
        int radioLabelColor = onAir ? ThemeColors.fillColor : -12102295;
        float chipX = 816.0F;
        DrawUtils.drawBoldLabelDefaults(canvas, radioLabel, 816.0F, 394.0F, radioLabelColor, 11.0F, null, 0.16F, 64);
        // Four bars, 3 px wide and 6 px apart from x 1060, have fixed heights of 8, 14, 10 and 16
        // and are bottom-aligned at y 396. They do not animate.
        for (int bar = 0; bar < 4; bar++) {
            float barHeight = (new float[]{8.0F, 14.0F, 10.0F, 16.0F})[bar];
            DrawUtils.drawRoundRect(canvas, 1060.0F + bar * 6.0F, 396.0F - barHeight, 3.0F, barHeight, 1.5F,
                    onAir ? ThemeColors.backgroundColor : 1715950953);
        }
        RadioStation station = RadioController.station;
        // Without a station the title falls back to "Internet radio".
        String stationName = station != null ? station.name : "Internet radio";
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(stationName, 26.0F, FontLoader.soraWeight(300), 260.0F),
                816.0F, 444.0F, 26.0F, -16117216, FontLoader.soraWeight(300), null, 0.0F, 384);
        // RadioController.state picks the status line. "playing", "buffering" and "error" each
        // have their own text, and any other state shows the default catalogue line.
        String radioState = RadioController.state;
        String radioStatus;
        switch (radioState) {
            case "playing":
                radioStatus = "Playing now \u00b7 tap for stations";
                break;
            case "buffering":
                radioStatus = "Connecting\u2026";
                break;
            case "error":
                radioStatus = "Station offline \u00b7 tap to pick another";
                break;
            default:
                radioStatus = "Sri Lankan & world stations";
                break;
        }
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(radioStatus, 13.0F, FontLoader.manropeWeight(600), 260.0F),
                816.0F, 466.0F, 13.0F, -12102295, FontLoader.manropeWeight(600), null, 0.0F, 384);
        // Chips are sized to their text plus 24 and laid out from 816 with 6 px gaps. The first
        // chip swaps its fill and text colors to stand out from the other two.
        Iterator chipIterator = CollectionsKt.listOf(new String[]{"Sri Lanka", "Sinhala", "News"}).iterator();
        int chipIndex = 0;
        while (chipIterator.hasNext()) {
            String chip = (String) chipIterator.next();
            float chipWidth = DrawUtils.measureLabel(chip, 12.0F, FontLoader.manropeWeight(800), 0.0F) + 24.0F;
            DrawUtils.drawRoundRect(canvas, chipX, 488.0F, chipWidth, 30.0F, 15.0F, chipIndex == 0 ? -16117216 : -855638017);
            DrawUtils.drawLabelDefaults(draw, canvas, chip, chipWidth / 2 + chipX, 507.5F, 12.0F,
                    chipIndex == 0 ? -1 : -16117216, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0F, 256);
            chipX = chipWidth + 6.0F + chipX;
            chipIndex++;
        }
        ui.drawButton("radio", 796.0F, 362.0F, 300.0F, 174.0F, new MenuAction(scene, 28));
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 1112.0F, 362.0F, 148.0F, 174.0F, 30.0F, panelStyle());
        // Each AppTile holds an id, an icon, two colors stored as column and row, and an action.
        // The two colors become the ends of the tile's diagonal gradient.
        AppTile phone = new AppTile("phone", "phone", -9508937, -16411031, new MenuAction(scene, 19));
        AppTile video = new AppTile("video", "video", -154449, -2024120, new MenuAction(scene, 29));
        int trackColor = ThemeColors.trackColor;
        int backgroundColor = ThemeColors.backgroundColor;
        int tileIndex = 0;
        AppTile obd = new AppTile("obd", "obd", trackColor, backgroundColor, new ShortcutAction(scene, 0));
        Iterator tileIterator = CollectionsKt.listOf(new AppTile[]{phone, video, obd,
                new AppTile("apps", "apps", -1, -1906448, new ShortcutAction(scene, 1))}).iterator();
        while (tileIterator.hasNext()) {
            int[] colors = new int[2];
            AppTile tile = (AppTile) tileIterator.next();
            // tileIndex % 2 gives the column and tileIndex / 2 the row. Tiles 0 to 3 land at
            // (1128, 378), (1191, 378), (1128, 454) and (1191, 454), forming a 2 by 2 grid of 53
            // by 66 tiles inside the panel at 1112..1260.
            float tileX = tileIndex % 2 * 63.0F + 1128.0F;
            float tileY = tileIndex / 2 * 76.0F + 378.0F;
            colors[0] = tile.column;
            colors[1] = tile.row;
            Shader.TileMode mode = Shader.TileMode.CLAMP;
            DrawUtils.drawShadedRoundRect(draw, canvas, tileX, tileY, 53.0F, 66.0F, 16.0F,
                    new LinearGradient(tileX, tileY, tileX + 53.0F, tileY + 66.0F, colors, null, mode));
            String tileId = tile.id;
            if (ui.isPressed("a-".concat(tileId))) {
                DrawUtils.drawPressed(canvas, tileX, tileY, 53.0F, 66.0F, 16.0F, true);
            }
            float iconX = 53.0F / 2 + tileX;
            float iconY = 66.0F / 2 + tileY;
            // Only the "apps" tile uses icon color -16117216; the others use -1.
            int iconColor = tileId.equals("apps") ? -16117216 : -1;
            Icons.drawIcon(canvas, tile.icon, iconX, iconY, 22.0F, iconColor, 2.0F);
            ui.drawButton("a-".concat(tileId), tileX, tileY, 53.0F, 66.0F, tile.action);
            tileIndex++;
        }
        drawFooter(canvas, scene, ui);
        HudRenderer.drawAlerts(canvas, ui, scene, 686.0F, 116.0F, true);
    }

    /**
     * Variant 2 switches its colors on scene.night. It paints moving lamp posts, road stripes and
     * speed lines, then the car. Glass pills follow for voice, clock and weather, status, speed
     * and map, and a full-width bottom pill holds media, dock and volume.
     */
    private final void drawDrivePage(Canvas canvas, Scene scene, PanelHost ui) {
        // For a non-negative clock the first post starts between 940 and 1500. Posts step left by
        // 560 while x exceeds -120, so two or three are drawn.
        float postX = 1500.0F - Motion.clock * 0.55F % 560.0F;
        boolean night;
        // night is assigned at the top of each pass, before the exit test, so it is set even on
        // the pass that breaks and can be used after the loop.
        while (true) {
            night = scene.night;
            if (!(postX > -120.0F)) {
                break;
            }
            float poleX = postX - 2.0F;
            DrawUtils.drawRoundRect(canvas, poleX, 318.0F, 4.0F, 188.0F, 2.0F, night ? -14473160 : -10853258);
            DrawUtils.drawRoundRect(canvas, poleX, 316.0F, 46.0F, 4.0F, 2.0F, night ? -14473160 : -10853258);
            // At night a post gets a glowing lamp at postX + 40 and a light pool on the road at y
            // 508. By day it gets a plain fixture block instead.
            if (night) {
                float lampX = postX + 40.0F;
                DrawUtils.drawGlow(lampX, 324.0F, 40.0F, 30.0F, 1090509216, canvas);
                DrawUtils.drawDot(canvas, lampX, 322.0F, 4.0F, -6464);
                DrawUtils.drawGlow(lampX, 508.0F, 60.0F, 8.0F, 654301600, canvas);
            } else {
                DrawUtils.drawRoundRect(canvas, postX + 32.0F, 320.0F, 16.0F, 5.0F, 2.0F, -12893358);
            }
            postX -= 560.0F;
        }
        // The stripes span x -600 to 1880, the same wide extent as the background rectangles.
        HudRenderer.drawStripedBar(canvas, -600.0F, 1880.0F, 548.0F, night ? 1509949439 : -1711276033, 170.0F, 78.0F, 4.0F,
                1.15F);
        HudRenderer.drawStripedBar(canvas, -600.0F, 1880.0F, 612.0F, night ? 1728038251 : -2130706433, 96.0F, 10.0F, 3.0F,
                1.5F);
        float motionSpeed = Motion.speed;
        // Speed lines appear only above a Motion.speed of 8. intensity is speed / 80 clamped to
        // 0.1..0.8, so a speed of 40 gives 0.5 and a bright-end alpha of 0.35 × 0.5 = 0.175.
        if (motionSpeed > 8.0F) {
            float intensity = RangesKt.coerceIn(motionSpeed / 80.0F, 0.1F, 0.8F);
            for (int line = 0; line < 4; line++) {
                float lineIndex = line;
                float length = 50.0F * lineIndex + 120.0F;
                float lineX = 1400.0F
                        - (lineIndex * 400.0F + (0.4F * lineIndex + 2.4F) * Motion.clock) % (170.0F * lineIndex + 1500.0F);
                int[] colors = {DrawUtils.withAlpha(-1, 0.0F), DrawUtils.withAlpha(-1, 0.35F * intensity)};
                Shader.TileMode mode = Shader.TileMode.CLAMP;
                DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, canvas, lineX, lineIndex * 22.0F + 522.0F, length, 1.5F,
                        1.0F, new LinearGradient(lineX, 0.0F, lineX + length, 0.0F, colors, null, mode));
            }
        }
        HudRenderer.drawCar(canvas, ui, Scene.snapshot(scene, false, 6), 300.0F, 367.0F, 680.0F);
        ui.drawButton("car", 380.0F, 390.0F, 520.0F, 200.0F, new ShortcutAction(scene, 11));
        boolean navigating = PlaybackTracker.navActive;
        boolean hasFix = scene.hasFix;
        DrawUtils draw = DrawUtils.INSTANCE;
        // While navigating, a 520 px turn pill is centered at 640 (x 380 to 900). Otherwise the
        // car name and a motion state line take that space.
        if (navigating) {
            float pillX = 640.0F - 520.0F / 2;
            drawGlassPill(canvas, ui, night, pillX, 150.0F, 520.0F, 92.0F, 46.0F);
            float iconX = pillX + 46.0F;
            DrawUtils.drawDot(canvas, iconX, 196.0F, 30.0F, 0xe6000000 | ThemeColors.baseColor & 0xffffff);
            HudRenderer.drawTurnIcon(iconX, 196.0F, 30.0F, 2.6F, -16510945, canvas);
            String turn = PlaybackTracker.turnDistance;
            String turnText = draw.ellipsize(turn.length() == 0 ? "Next turn" : turn, 26.0F, FontLoader.soraWeight(400),
                    410.0F);
            float textX = pillX + 92.0F;
            DrawUtils.drawLabelDefaults(draw, canvas, turnText, textX, 194.0F, 26.0F, primaryText(night),
                    FontLoader.soraWeight(400), null, 0.0F, 384);
            DrawUtils.drawLabelDefaults(draw, canvas,
                    draw.ellipsize(PlaybackTracker.turnText, 14.0F, FontLoader.manropeWeight(600), 410.0F), textX, 218.0F,
                    14.0F, secondaryText(night), FontLoader.manropeWeight(600), null, 0.0F, 384);
            ui.drawButton("nav-pill", pillX, 150.0F, 520.0F, 92.0F, new ShortcutAction(scene, 21));
        } else {
            String carName = scene.carName.toUpperCase(Locale.ROOT);
            int nameColor = night ? -419430401 : -16117216;
            Typeface nameFont = FontLoader.manropeWeight(800);
            Paint.Align center = Paint.Align.CENTER;
            DrawUtils.drawLabel(canvas, carName, 640.0F, 336.0F, 13.0F, nameColor, nameFont, center, 0.36F);
            // "On the move" needs both Motion.tracking and a positive Motion.speed. Otherwise the
            // GPS fix picks "Parked" or "Waiting for GPS".
            String motionState = Motion.tracking && Motion.speed > 0.0F ? "On the move"
                    : hasFix ? "Parked" : "Waiting for GPS";
            DrawUtils.drawLabelDefaults(draw, canvas,
                    Texts.join(Strings.localize(scene.paintName), " \u00b7 ", Strings.localize(motionState)), 640.0F,
                    358.0F, 12.0F, night ? -1275068417 : -12102295, FontLoader.manropeWeight(600), center, 0.0F, 256);
        }
        // The voice pill's pressed overlay receives !night as its last argument, the value later
        // stored in light.
        drawGlassPill(canvas, ui, night, 24.0F, 20.0F, 282.0F, 64.0F, 32.0F);
        if (ui.isPressed("voice")) {
            DrawUtils.drawPressed(canvas, 24.0F, 20.0F, 282.0F, 64.0F, 32.0F, !night);
        }
        DrawUtils.drawGlow(56.0F, 52.0F, 30.0F, 30.0F, 0x59000000 | ThemeColors.baseColor & 0xffffff, canvas);
        int[] micColors = {ThemeColors.accentColor, ThemeColors.lineColor};
        Shader.TileMode clamp = Shader.TileMode.CLAMP;
        DrawUtils.drawShadedRoundRect(draw, canvas, 32.0F, 28.0F, 48.0F, 48.0F, 24.0F,
                new LinearGradient(32.0F, 28.0F, 80.0F, 76.0F, micColors, null, clamp));
        Icons.drawIcon(canvas, "mic", 56.0F, 52.0F, 20.0F, -16510945, 2.1F);
        String driverName = scene.driverName;
        boolean blankName = StringsKt.isBlank(driverName);
        String greeting = scene.greeting;
        DrawUtils.drawLabelDefaults(draw, canvas,
                draw.ellipsize(!blankName ? Texts.join(greeting, ", ", driverName) : greeting, 14.0F,
                        FontLoader.manropeWeight(800), 200.0F),
                94.0F, 48.0F, 14.0F, primaryText(night), FontLoader.manropeWeight(800), null, 0.0F, 384);
        DrawUtils.drawLabelDefaults(draw, canvas,
                draw.ellipsize(Strings.localize("try saying").concat(" \u201cHey Nova\u201d"), 11.0F,
                        FontLoader.manropeWeight(600), 200.0F),
                94.0F, 66.0F, 11.0F, secondaryText(night), FontLoader.manropeWeight(600), null, 0.0F, 384);
        ui.drawButton("voice", 24.0F, 20.0F, 282.0F, 64.0F, new ShortcutAction(scene, 18));
        drawGlassPill(canvas, ui, night, 330.0F, 20.0F, 620.0F, 64.0F, 32.0F);
        // The ampm starts 4 px after the time: the time is drawn at 360, and its returned width is
        // added to 364.
        int primary = primaryText(night);
        Typeface timeFont = FontLoader.soraWeight(300);
        float ampmX = 364.0F
                + DrawUtils.drawLabelDefaults(draw, canvas, scene.time, 360.0F, 64.0F, 34.0F, primary, timeFont, null, 0.0F, 384);
        int secondary = secondaryText(night);
        Typeface ampmFont = FontLoader.soraWeight(600);
        DrawUtils.drawLabelDefaults(draw, canvas, scene.ampm, ampmX, 64.0F, 12.0F, secondary, ampmFont, null, 0.0F, 384);
        DrawUtils.drawRoundRect(canvas, 482.0F, 34.0F, 1.0F, 36.0F, 0.0F, night ? 654311423 : 638194208);
        // light is the inverse of night. It is passed to the weather icon and to every later
        // pressed overlay on this page.
        boolean light = !night;
        HudRenderer.drawWeatherIcon(canvas, scene.wKind, scene.wDay, 516.0F, 52.0F, 34.0F, light);
        boolean weatherOk = scene.wOk;
        DrawUtils.drawLabelDefaults(draw, canvas, weatherOk ? scene.wTemp + "\u00b0" : "--\u00b0", 540.0F, 61.0F, 22.0F,
                primaryText(night), FontLoader.soraWeight(300), null, 0.0F, 384);
        Typeface dateFont = FontLoader.manropeWeight(700);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(scene.dateMid, 13.0F, dateFont, 300.0F), 600.0F, 48.0F, 13.0F,
                primaryText(night), FontLoader.manropeWeight(700), null, 0.0F, 384);
        String place = scene.wPlace;
        DrawUtils.drawLabelDefaults(draw, canvas,
                draw.ellipsize(weatherOk ? place + " \u00b7 " + Strings.translate(scene.wDesc) : place, 11.0F, FontLoader.manropeWeight(600),
                        300.0F),
                600.0F, 66.0F, 11.0F, secondaryText(night), FontLoader.manropeWeight(600), null, 0.0F, 384);
        drawGlassPill(canvas, ui, night, 974.0F, 20.0F, 282.0F, 64.0F, 32.0F);
        Icons.drawIcon(canvas, "wifi", 1006.0F, 52.0F, 18.0F, scene.online ? primaryText(night) : secondaryText(night), 1.9F);
        // The two status chips, GPS and OBD, sit 66 px apart from x 1030. Only the OBD chip
        // registers a button ("obd-chip").
        Boolean gpsOn = hasFix;
        Integer gpsColor = -13315175;
        Triple gps = new Triple("GPS", gpsOn, gpsColor);
        Boolean obdOn = ObdConnector.isConnected();
        Integer obdColor = ThemeColors.baseColor;
        float chipX = 1030.0F;
        for (Triple chip : (List<Triple>) CollectionsKt.listOf(new Triple[]{gps, new Triple("OBD", obdOn, obdColor)})) {
            String chipLabel = (String) chip.getFirst();
            boolean on = (Boolean) chip.getSecond();
            int onColor = ((Number) chip.getThird()).intValue();
            DrawUtils.drawDotWithGlow(canvas, chipX + 8.0F, 52.0F, 3.5F, on ? onColor : -10193781, on);
            DrawUtils.drawBoldLabelDefaults(canvas, chipLabel, chipX + 18.0F, 56.5F, on ? primaryText(night) : secondaryText(night),
                    11.0F, null, 0.1F, 64);
            if ("OBD".equals(chipLabel)) {
                ui.drawButton("obd-chip", chipX, 30.0F, 64.0F, 44.0F, new ShortcutAction(scene, 19));
            }
            chipX += 66.0F;
        }
        // The settings overlay is 44 px square at 1194, while the button at 1192 is 48 by 52,
        // slightly larger than the overlay.
        if (ui.isPressed("settings")) {
            DrawUtils.drawPressed(canvas, 1194.0F, 30.0F, 44.0F, 44.0F, 22.0F, light);
        }
        Icons.drawIcon(canvas, "settings", 1216.0F, 52.0F, 20.0F, primaryText(night), 1.9F);
        ui.drawButton("settings", 1192.0F, 26.0F, 48.0F, 52.0F, new ShortcutAction(scene, 20));
        drawGlassPill(canvas, ui, night, 24.0F, 104.0F, 282.0F, 384.0F, 36.0F);
        DrawUtils.drawBoldLabelDefaults(canvas, "SPEED", 50.0F, 146.0F, secondaryText(night), 11.0F, null, 0.26F, 64);
        DrawUtils.drawNumberBadge(canvas, 260.0F, 150.0F, 44.0F, scene.limit);
        int speedColor = scene.isSpeeding() ? -680437 : primaryText(night);
        int speed = scene.speed;
        // The "KM/H" label's x is 50 plus the returned width of the speed digits drawn at 44, so
        // the label follows the number whatever its length.
        DrawUtils.drawBoldLabelDefaults(canvas, "KM/H",
                50.0F + DrawUtils.drawLabelDefaults(draw, canvas, String.valueOf(speed), 44.0F, 264.0F, 110.0F, speedColor,
                        FontLoader.soraWeight(200), null, -0.03F, 128),
                260.0F, night ? ThemeColors.accentColor : ThemeColors.fillColor, 12.0F, null, 0.2F, 64);
        float segments = 20;
        // Twenty segments with 19 gaps of 3 px fill 230 px, so each is (230 - 57) / 20 = 8.65 px
        // wide, starting at x 50.
        float segmentWidth = (230.0F - 19 * 3.0F) / segments;
        // level scales speed so the full bar is 1.6 × the limit. A limit of 50 and a speed of 60
        // give 60 / 80 = 0.75, and (int)(0.75 × 20) = 15 lights segments 0 to 14.
        float level = RangesKt.coerceIn(speed / (scene.limit * 1.6F), 0.0F, 1.0F);
        int segment = 0;
        while (true) {
            int color = 520753696;
            if (segment >= 20) {
                break;
            }
            boolean lit = segment < (int) (level * segments);
            // (int)(20 / 1.6) = 12, so segment 12 is the taller limit mark. It lights once level ×
            // 20 reaches 13, that is at 1.04 × the limit.
            boolean limitMark = segment == (int) (segments / 1.6F);
            float segmentX = (segmentWidth + 3.0F) * segment + 50.0F;
            float segmentHeight = limitMark ? 14.0F : 8.0F;
            // Colors are chosen in order. Lit segments take the speeding or base color, the unlit
            // mark gets its own contrast color, and other unlit segments use 536870911 at night or
            // keep the default set above.
            if (lit) {
                color = scene.isSpeeding() ? -680437 : ThemeColors.baseColor;
            } else if (limitMark) {
                color = night ? -1711276033 : 1711936032;
            } else if (night) {
                color = 536870911;
            }
            DrawUtils.drawRoundRect(canvas, segmentX, 290.0F, segmentWidth, segmentHeight, 2.0F, color);
            segment++;
        }
        // Rows are the buildStats entries plus a HEADING row with an empty unit, 40 px apart from
        // y 324, with values right-aligned at 280.
        List stats = HudRenderer.buildStats(scene);
        String heading = scene.heading;
        Iterator statIterator = CollectionsKt.plus(stats, CollectionsKt.listOf(new Triple("HEADING", heading, ""))).iterator();
        int statIndex = 0;
        while (statIterator.hasNext()) {
            Triple stat = (Triple) statIterator.next();
            float rowY = statIndex * 40.0F + 324.0F;
            DrawUtils.drawRoundRect(canvas, 50.0F, rowY, 230.0F, 1.0F, 0.0F, night ? 452984831 : 436867616);
            DrawUtils.drawBoldLabelDefaults(canvas, (String) stat.getFirst(), 50.0F, rowY + 26.0F, secondaryText(night), 10.0F, null, 0.2F, 64);
            draw.drawValueWithUnit(canvas, (String) stat.getSecond(), (String) stat.getThird(), 280.0F, rowY + 28.0F, 20.0F,
                    primaryText(night), secondaryText(night), FontLoader.soraWeight(300), 11.0F, Paint.Align.RIGHT);
            statIndex++;
        }
        // The "speed-island" button covers only the lower part of the speed pill (y 304..488),
        // below the large speed number.
        ui.drawButton("speed-island", 24.0F, 304.0F, 282.0F, 184.0F, new ShortcutAction(scene, 17));
        drawGlassPill(canvas, ui, night, 974.0F, 104.0F, 282.0F, 384.0F, 36.0F);
        // The map theme follows night: nightTheme after dark, lightTheme by day.
        HudRenderer.drawMapCard(canvas, ui, night ? MapRenderer.nightTheme : MapRenderer.lightTheme, 982.0F, 112.0F, 266.0F,
                368.0F, 30.0F, ThemeColors.baseColor);
        ui.drawButton("map", 982.0F, 112.0F, 266.0F, 368.0F, new ShortcutAction(scene, 22));
        // One style object serves the "Where to?" pill and both shortcut buttons below it.
        ButtonStyle style = night ? new ButtonStyle(-653784042, -955773930, 352321535, 872415231, 268435455, 0)
                : new ButtonStyle(-218103809, -419430401, 872415231, -1, 436867616, 0);
        DrawUtils.drawStyledCard(canvas, null, 992.0F, 428.0F, 130.0F, 40.0F, 20.0F, style);
        if (ui.isPressed("where")) {
            DrawUtils.drawPressed(canvas, 992.0F, 428.0F, 130.0F, 40.0F, 20.0F, light);
        }
        Icons.drawIcon(canvas, "search", 1014.0F, 448.0F, 15.0F, night ? ThemeColors.accentColor : ThemeColors.fillColor,
                2.0F);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize("Where to?", 13.0F, FontLoader.manropeWeight(700), 84.0F),
                1030.0F, 453.0F, 13.0F, primaryText(night), FontLoader.manropeWeight(700), null, 0.0F, 384);
        ui.drawButton("where", 992.0F, 428.0F, 130.0F, 40.0F, new ShortcutAction(scene, 23));
        Pair homeShortcut = new Pair("home", new ShortcutAction(scene, 24));
        Iterator shortcutIterator = CollectionsKt.listOf(new Pair[]{homeShortcut,
                new Pair("work", new ShortcutAction(scene, 25))}).iterator();
        int shortcutIndex = 0;
        while (shortcutIterator.hasNext()) {
            Pair shortcut = (Pair) shortcutIterator.next();
            // Shortcuts are placed right to left: home at 1198, work at 1150. Each id doubles as
            // the icon name and, with "mq-", as the button id.
            float buttonX = 1198.0F - shortcutIndex * 48.0F;
            DrawUtils.drawStyledCard(canvas, null, buttonX, 428.0F, 40.0F, 40.0F, 20.0F, style);
            if (ui.isPressed("mq-" + shortcut.getFirst())) {
                DrawUtils.drawPressed(canvas, buttonX, 428.0F, 40.0F, 40.0F, 20.0F, light);
            }
            Serializable shortcutId = (Serializable) shortcut.getFirst();
            Icons.drawIcon(canvas, (String) shortcutId, buttonX + 20.0F, 448.0F, 17.0F, primaryText(night), 2.0F);
            ui.drawButton("mq-" + shortcutId, buttonX, 428.0F, 40.0F, 40.0F, (Action) shortcut.getSecond());
            shortcutIndex++;
        }
        drawGlassPill(canvas, ui, night, 24.0F, 628.0F, 1232.0F, 76.0F, 38.0F);
        CardData card = HudRenderer.buildCardInfo(scene);
        HudRenderer.drawSourceBadge(canvas, card, 36.0F, 640.0F, 52.0F, 16.0F,
                new int[]{ThemeColors.accentColor, ThemeColors.baseColor, ThemeColors.labelColor, -16052972});
        Typeface titleFont = FontLoader.manropeWeight(800);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(card.title, 15.0F, titleFont, 194.0F), 100.0F, 662.0F, 15.0F,
                primaryText(night), FontLoader.manropeWeight(800), null, 0.0F, 384);
        Typeface subtitleFont = FontLoader.manropeWeight(500);
        DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(card.subtitle, 12.0F, subtitleFont, 194.0F), 100.0F, 682.0F,
                12.0F, secondaryText(night), FontLoader.manropeWeight(500), null, 0.0F, 384);
        ui.drawButton("music-open", 32.0F, 634.0F, 280.0F, 64.0F, new PanelAction(scene, card, 2));
        float progress = card.progress;
        // The thin progress bar is skipped entirely while progress is 0 or less.
        if (progress > 0.0F) {
            DrawUtils.drawProgressBar(canvas, 100.0F, 694.0F, 194.0F, progress, 2.0F, night ? 536870911 : 520753696,
                    ThemeColors.baseColor, 0);
        }
        Scene playing = Scene.withPlaying(scene, card.playing);
        int controlColor = primaryText(night);
        int base = ThemeColors.baseColor & 0xffffff;
        // Transport controls are centered at x 404 and y 666 (628 + 76 / 2) and use the "hz"
        // prefix.
        HudRenderer.drawTransportControls(canvas, ui, playing, 404.0F, 76.0F / 2 + 628.0F, 8.0F, 46.0F, controlColor,
                0xe6000000 | base, -16510945, 0, 0x33000000 | base, "hz");
        DrawUtils.drawRoundRect(canvas, 494.0F, 644.0F, 1.0F, 44.0F, 0.0F, night ? 654311423 : 638194208);
        List dock = CollectionsKt.listOf(new DockButton[]{new DockButton("home", "Home", "home", new BackgroundTask(1)),
                new DockButton("nav", "Maps", "nav", new ShortcutAction(scene, 26)),
                new DockButton("music", "Music", "music", new ShortcutAction(scene, 27)),
                new DockButton("radio", "Radio", "radio", new ShortcutAction(scene, 28)),
                new DockButton("phone", "Phone", "phone", new ShortcutAction(scene, 12)),
                new DockButton("obd", "OBD", "obd", new ShortcutAction(scene, 13)),
                new DockButton("care", "Car care", "bell", new ShortcutAction(scene, 14)),
                new DockButton("garage", "Garage", "palette", new ShortcutAction(scene, 15)),
                new DockButton("apps", "Apps", "apps", new ShortcutAction(scene, 16))});
        // 600 / 9 ≈ 66.67 px per slot from 504, so the dock ends at 1104, just before the divider
        // at 1114.
        float slotWidth = 600.0F / dock.size();
        Iterator dockIterator = dock.iterator();
        int dockIndex = 0;
        while (dockIterator.hasNext()) {
            DockButton item = (DockButton) dockIterator.next();
            float slotX = dockIndex * slotWidth + 504.0F;
            boolean home = item.id.equals("home");
            if (home) {
                int[] colors = {0x59000000 | ThemeColors.baseColor & 0xffffff, ThemeColors.lineColor & 0xffffff | 0x26000000};
                Shader.TileMode mode = Shader.TileMode.CLAMP;
                // The home backdrop is inset 4 px on each side of its slot and is 60 px tall,
                // while the hit area keeps the full slot and the pill's 76 px height.
                DrawUtils.drawShadedRoundRect(draw, canvas, slotX + 4.0F, 636.0F, slotWidth - 8.0F, 60.0F, 22.0F,
                        new LinearGradient(slotX, 628.0F, slotX + slotWidth, 704.0F, colors, null, mode));
            }
            String id = item.id;
            if (ui.isPressed("d-".concat(id))) {
                DrawUtils.drawPressed(canvas, slotX + 4.0F, 636.0F, slotWidth - 8.0F, 60.0F, 22.0F, light);
            }
            float centerX = slotWidth / 2 + slotX;
            // Home uses accentColor at night and fillColor by day; every other slot uses
            // primaryText for the icon and secondaryText for the label.
            int iconColor = home ? night ? ThemeColors.accentColor : ThemeColors.fillColor : primaryText(night);
            Icons.drawIcon(canvas, item.icon, centerX, 658.0F, 22.0F, iconColor, 1.9F);
            Typeface labelFont = FontLoader.manropeWeight(700);
            DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(item.label, 10.0F, labelFont, slotWidth - 6.0F), centerX,
                    686.0F, 10.0F, home ? night ? ThemeColors.accentColor : ThemeColors.fillColor : secondaryText(night),
                    FontLoader.manropeWeight(700), Paint.Align.CENTER, 0.0F, 256);
            if (id.equals("care")) {
                HudRenderer.drawBadgeCount(canvas, centerX + 14.0F, 646.0F);
            }
            ui.drawButton("d-".concat(id), slotX, 628.0F, slotWidth, 76.0F, item.action);
            dockIndex++;
        }
        DrawUtils.drawRoundRect(canvas, 1114.0F, 644.0F, 1.0F, 44.0F, 0.0F, night ? 654311423 : 638194208);
        Iterator volumeIterator = CollectionsKt.listOf(new Integer[]{-1, 1}).iterator();
        int volumeIndex = 0;
        while (volumeIterator.hasNext()) {
            int step = ((Number) volumeIterator.next()).intValue();
            float buttonX;
            if (volumeIndex == 0) {
                buttonX = 1122.0F;
            } else {
                buttonX = 1210.0F;
            }
            if (ui.isPressed("hvol" + step)) {
                DrawUtils.drawPressed(canvas, buttonX, 642.0F, 44.0F, 48.0F, 22.0F, light);
            }
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, step < 0 ? "\u2212" : "+", buttonX + 22.0F, 676.0F, 26.0F,
                    primaryText(night), FontLoader.soraWeight(300), Paint.Align.CENTER, 0.0F, 256);
            // VolumeAction gets 1 as its last argument here, against 0 on the aurora page and 2 on
            // the default layout.
            ui.drawButton(Texts.prefixed(step, "hvol"), buttonX, 636.0F, 44.0F, 60.0F, new VolumeAction(scene, step, 1));
            volumeIndex++;
        }
        Icons.drawIcon(canvas, "volume", 1188.0F, 658.0F, 18.0F, secondaryText(night), 1.8F);
        int volumeColor = primaryText(night);
        Typeface volumeFont = FontLoader.soraWeight(500);
        DrawUtils.drawLabelDefaults(draw, canvas, scene.volLabel, 1188.0F, 686.0F, 12.0F, volumeColor, volumeFont,
                Paint.Align.CENTER, 0.0F, 256);
        HudRenderer.drawAlerts(canvas, ui, scene, 640.0F, 98.0F, light);
    }

    /** Bottom panel of the crystal layout: speed dial, trip or engine readouts and the navigate-home button. */
    public static void drawFooter(Canvas canvas, Scene scene, PanelHost ui) {
        int index = 0;
        DrawUtils draw = DrawUtils.INSTANCE;
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 112.0F, 552.0F, 1148.0F, 148.0F, 34.0F, panelStyle());
        // centerY = 552 + 148 / 2 = 626 is the vertical middle of the footer panel. The dial,
        // badge, readouts and button are all positioned relative to it.
        float centerY = 148.0F / 2 + 552.0F;
        DrawUtils.drawArcGauge(canvas, 196.0F, centerY, 46.0F, 1.0F, 9.0F, 336204320, null, 384);
        // This uses the same 220 scale as the main dial, so 110 km/h fills half the 46 px arc.
        float fraction = scene.speed / 220.0F;
        int arcColor = scene.isSpeeding() ? -680437 : ThemeColors.baseColor;
        LinearGradient gradient;
        if (scene.isSpeeding()) {
            gradient = null;
        } else {
            int[] colors = {ThemeColors.baseColor, ThemeColors.strokeColor};
            Shader.TileMode mode = Shader.TileMode.CLAMP;
            gradient = new LinearGradient(150.0F, centerY + 46.0F, 242.0F, centerY - 46.0F, colors, null, mode);
        }
        DrawUtils.drawArcGauge(canvas, 196.0F, centerY, 46.0F, fraction, 9.0F, arcColor, gradient, 256);
        String speedText = String.valueOf(scene.speed);
        float speedY = centerY + 10.0F;
        int speedColor = scene.isSpeeding() ? -4959479 : -16117216;
        Typeface speedFont = FontLoader.soraWeight(300);
        Paint.Align center = Paint.Align.CENTER;
        DrawUtils.drawLabelDefaults(draw, canvas, speedText, 196.0F, speedY, 38.0F, speedColor, speedFont, center, 0.0F, 256);
        DrawUtils.drawLabelDefaults(draw, canvas, "km/h", 196.0F, centerY + 28.0F, 11.0F, -12102295,
                FontLoader.manropeWeight(800), center, 0.0F, 256);
        // The limit badge sits at x 292, between the dial (196 ± 46) and the first divider at 352.
        DrawUtils.drawNumberBadge(canvas, 292.0F, centerY, 48.0F, scene.limit);
        float dividerY = centerY - 38.0F;
        DrawUtils.drawRoundRect(canvas, 352.0F, dividerY, 1.0F, 76.0F, 0.0F, 436867616);
        Iterable readouts;
        // With an OBD connection the readouts show trip and engine data. Without one they show
        // trip, drive time, average speed and heading. Both lists have four entries for the four
        // columns.
        if (ObdConnector.isConnected()) {
            String trip = scene.tripKmText();
            Triple tripReadout = new Triple("TRIP", trip, "km");
            // "%,d" groups digits with the default locale, so 2500 becomes "2,500" under an
            // English locale. A negative rpm, a coolant value of -999 and a non-positive economy
            // each show an em dash. Economy keeps one decimal, so 12.34 becomes "12.3".
            String rpm = ObdConnector.rpm >= 0
                    ? String.format("%,d", Arrays.copyOf(new Object[]{Integer.valueOf(ObdConnector.rpm)}, 1)) : "\u2014";
            Triple rpmReadout = new Triple("ENGINE", rpm, "rpm");
            String coolant = ObdConnector.coolantTemp != -999 ? String.valueOf(ObdConnector.coolantTemp) : "\u2014";
            Triple coolantReadout = new Triple("COOLANT", coolant, "\u00b0C");
            String economy = ObdConnector.kmPerLitre > 0.0F
                    ? String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(ObdConnector.kmPerLitre)}, 1))
                    : "\u2014";
            readouts = CollectionsKt.listOf(new Triple[]{tripReadout, rpmReadout, coolantReadout,
                    new Triple("ECONOMY", economy, "km/L")});
        } else {
            String trip = scene.tripKmText();
            Triple tripReadout = new Triple("TRIP", trip, "km");
            String driveTime = String.valueOf(scene.driveMin);
            Triple driveReadout = new Triple("DRIVE TIME", driveTime, "min");
            String average = String.valueOf(scene.avgSpeed);
            Triple averageReadout = new Triple("AVG SPEED", average, "km/h");
            String heading = scene.heading;
            readouts = CollectionsKt.listOf(new Triple[]{tripReadout, driveReadout, averageReadout,
                    new Triple("HEADING", heading, "")});
        }
        for (Triple readout : (Iterable<Triple>) readouts) {
            // Columns are 150 px apart from 380, at 380, 530, 680 and 830, all between the
            // dividers at 352 and 992.
            float readoutX = 380.0F + 150.0F * index;
            DrawUtils.drawBoldLabelDefaults(canvas, (String) readout.getFirst(), readoutX, centerY - 10.0F, -12102295, 11.0F, null, 0.0F, 192);
            DrawUtils.drawValueLeft(canvas, (String) readout.getSecond(), (String) readout.getThird(), readoutX, centerY + 22.0F, 28.0F,
                    -16117216, -12102295, FontLoader.soraWeight(300), 13.0F);
            index++;
        }
        DrawUtils.drawRoundRect(canvas, 992.0F, dividerY, 1.0F, 76.0F, 0.0F, 436867616);
        float buttonY = centerY - 32.0F;
        // The navigate-home button spans x 1020..1232 and y 594..658 (centerY ± 32).
        DrawUtils.drawRoundRect(canvas, 1020.0F, buttonY, 212.0F, 64.0F, 22.0F, 0xd9000000 | ThemeColors.glowColor & 0xffffff);
        DrawUtils.drawOutlineRect(canvas, 1020.0F, buttonY, 212.0F, 64.0F, 22.0F,
                0x8c000000 | ThemeColors.backgroundColor & 0xffffff, 1.0F);
        if (ui.isPressed("navhome")) {
            DrawUtils.drawPressed(canvas, 1020.0F, buttonY, 212.0F, 64.0F, 22.0F, true);
        }
        Icons.drawIcon(canvas, "home", 1050.0F, centerY, 22.0F, ThemeColors.fillColor, 2.0F);
        DrawUtils.drawLabelDefaults(draw, canvas, "Navigate home", 1072.0F, centerY - 2.0F, 14.0F,
                0xff000000 | ThemeColors.fillColor & 0xffffff, FontLoader.manropeWeight(800), null, 0.0F, 384);
        // The subtitle reads "Google Maps" once a home address is set, and otherwise prompts to
        // set one.
        DrawUtils.drawLabelDefaults(draw, canvas, scene.homeSet ? "Google Maps" : "Set address in Garage", 1072.0F,
                centerY + 16.0F, 12.0F, ThemeColors.fillColor, FontLoader.manropeWeight(600), null, 0.0F, 384);
        ui.drawButton("navhome", 1020.0F, buttonY, 212.0F, 64.0F, new ShortcutAction(scene, 3));
    }

    /**
     * Returns the main text color: the first value at night, the second by day. secondaryText
     * below follows the same pattern for dimmer text.
     */
    public static int primaryText(boolean night) {
        return night ? -460036 : -16117216;
    }

    /**
     * Each style method returns a new ButtonStyle on every call, so no instance is shared between
     * callers.
     */
    public static ButtonStyle chipStyle() {
        return new ButtonStyle(-1206640068, -1643638752, 536870911, 956301311, 452984831, 0);
    }

    public static ButtonStyle cardStyle() {
        return new ButtonStyle(486539263, 150994943, 704643071, 1124073471, 352321535, 0);
    }

    public static ButtonStyle panelStyle() {
        return new ButtonStyle(-1543503873, 1811939327, -419430401, -218103809, -1275068417, 639516847);
    }

    public static ButtonStyle glassStyle() {
        return new ButtonStyle(318767103, 83886079, 452984831, 872415231, 184549375, 1073741824);
    }

    /** Frosted pill used by the horizon layout, with a highlight line along its top edge. */
    public static void drawGlassPill(Canvas canvas, PanelHost ui, boolean night, float x, float y, float width,
            float height, float radius) {
        DrawUtils draw = DrawUtils.INSTANCE;
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), x, y, width, height, radius,
                night ? new ButtonStyle(654311423, 184549375, 1040187391, -1711276033, 452984831, 1191182336)
                : new ButtonStyle(-1627389953, 1509949439, -2130706433, -1, 1090519039, 772413232));
        // The shine is inset 0.6 × radius at both ends. For a 282 px pill with radius 32 it runs
        // from x + 19.2 to x + 262.8, is 1.6 px tall and sits 1 px below the top edge. Its
        // gradient spans the full pill width, so the middle stop falls at the pill's center.
        float shineX = 0.6F * radius + x;
        float shineY = y + 1.0F;
        float shineWidth = width - 1.2F * radius;
        float right = x + width;
        int[] colors = {16777215, night ? -1275068417 : -1, 16777215};
        float[] stops = {0.0F, 0.5F, 1.0F};
        DrawUtils.drawShadedRoundRect(draw, canvas, shineX, shineY, shineWidth, 1.6F, 1.0F,
                new LinearGradient(x, 0.0F, right, 0.0F, colors, stops, Shader.TileMode.CLAMP));
        // The inner outline is inset 2 px with the radius reduced by 2, so it stays parallel to
        // the outer edge.
        DrawUtils.drawOutlineRect(canvas, x + 2.0F, y + 2.0F, width - 4.0F, height - 4.0F, radius - 2.0F,
                night ? 268435455 : 872415231, 1.0F);
    }

    /**
     * Returns the dimmer text color paired with primaryText: the first value at night, the second
     * by day.
     */
    public static int secondaryText(boolean night) {
        return night ? -5326648 : -12102295;
    }

    /**
     * Quick buttons sit at a fixed y of 346 and a width of 114.67, so only x varies. The "q-" id
     * is shared between isPressed and drawButton.
     */
    public static void drawQuickButton(Canvas canvas, PanelHost ui, String id, String label, float x, Action action) {
        DrawUtils draw = DrawUtils.INSTANCE;
        DrawUtils.drawStyledCard(canvas, null, x, 346.0F, 114.666664F, 46.0F, 16.0F, chipStyle());
        if (ui.isPressed("q-".concat(id))) {
            DrawUtils.drawPressed(canvas, x, 346.0F, 114.666664F, 46.0F, 16.0F, false);
        }
        float labelWidth = DrawUtils.measureLabel(label, 13.0F, FontLoader.manropeWeight(700), 0.0F);
        // The icon and label are centered as one group of label width plus 22. A 40 px label gives
        // a 62 px group starting 31 px left of the button center, with the icon center at +8 and
        // the text at +22.
        float contentX = 114.666664F / 2 + x - (labelWidth + 22.0F) / 2;
        Icons.drawIcon(canvas, id, contentX + 8.0F, 369.0F, 16.0F, ThemeColors.accentColor, 2.0F);
        DrawUtils.drawLabelDefaults(draw, canvas, label, contentX + 22.0F, 374.0F, 13.0F, -460036,
                FontLoader.manropeWeight(700), null, 0.0F, 384);
        ui.drawButton("q-".concat(id), x, 346.0F, 114.666664F, 46.0F, action);
    }

    /**
     * Dispatches on variant. 0, 1 and 2 call their page methods; every other value paints the
     * default layout inline.
     */
    @Override
    public final void draw(Canvas canvas, Scene scene, PanelHost ui) {
        switch (variant) {
            case 0:
                drawMainPage(canvas, scene, ui);
                return;
            case 1:
                drawSidebarPage(canvas, scene, ui);
                return;
            case 2:
                drawDrivePage(canvas, scene, ui);
                return;
            default:
                {
                    // The default layout paints, in order: the header with clock and date, the
                    // status glass, the car title, speed lines and road, the car, the left speed
                    // and readout panel, the map with chip, the media panel, then the mic, dock
                    // and volume along the bottom, and the alerts last.
                    DrawUtils draw = DrawUtils.INSTANCE;
                    String time = scene.time;
                    Typeface timeFont = FontLoader.soraWeight(200);
                    float timeWidth = DrawUtils.drawLabelDefaults(draw, canvas, time, 32.0F, 74.0F, 46.0F, -460036, timeFont,
                            null, 0.0F, 384);
                    DrawUtils.drawLabelDefaults(draw, canvas, " " + scene.ampm, timeWidth + 32.0F, 74.0F, 13.0F, -7035976,
                            FontLoader.soraWeight(500), null, 0.0F, 384);
                    // The weather suffix is added only when wOk, and the combined date line is
                    // ellipsized to 360 px.
                    String weather = scene.wOk ? " \u00b7 " + scene.wTemp + "\u00b0 " + scene.wPlace : "";
                    String dateLine = scene.dateLong + weather;
                    Typeface dateFont = FontLoader.manropeWeight(600);
                    DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(dateLine, 13.0F, dateFont, 360.0F), 34.0F, 98.0F,
                            13.0F, -7035976, FontLoader.manropeWeight(600), null, 0.0F, 384);
                    HudRenderer.drawLogo(canvas, 594.0F, 30.0F, 22.0F);
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 1004.0F, 32.0F, 252.0F, 46.0F, 23.0F, glassStyle());
                    Icons.drawIcon(canvas, "wifi", 1032.0F, 55.0F, 17.0F, scene.online ? -3418655 : -12102295, 1.8F);
                    Boolean gpsOn = scene.hasFix;
                    Integer gpsColor = -13315175;
                    Triple gps = new Triple("GPS", gpsOn, gpsColor);
                    Boolean obdOn = ObdConnector.isConnected();
                    Integer obdColor = ThemeColors.baseColor;
                    float chipX = 1054.0F;
                    for (Triple chip : (List<Triple>) CollectionsKt.listOf(new Triple[]{gps, new Triple("OBD", obdOn, obdColor)})) {
                        String chipLabel = (String) chip.getFirst();
                        boolean on = (Boolean) chip.getSecond();
                        int onColor = ((Number) chip.getThird()).intValue();
                        DrawUtils.drawDotWithGlow(canvas, chipX + 8.0F, 55.0F, 3.5F, on ? onColor : -12102295, on);
                        DrawUtils.drawBoldLabelDefaults(canvas, chipLabel, chipX + 18.0F, 59.5F, on ? -460036 : -7035976, 11.0F,
                                null, 0.1F, 64);
                        // On this layout the OBD chip uses DashboardAction code 20, while the
                        // drive page uses ShortcutAction 19 for the same "obd-chip" id.
                        if ("OBD".equals(chipLabel)) {
                            ui.drawButton("obd-chip", chipX, 32.0F, 64.0F, 46.0F, new DashboardAction(scene, 20));
                        }
                        chipX += 66.0F;
                    }
                    if (ui.isPressed("settings")) {
                        DrawUtils.drawPressed(canvas, 1210.0F, 34.0F, 42.0F, 42.0F, 21.0F, false);
                    }
                    Icons.drawIcon(canvas, "settings", 1231.0F, 55.0F, 18.0F, -3418655, 1.9F);
                    ui.drawButton("settings", 1206.0F, 28.0F, 50.0F, 54.0F, new DashboardAction(scene, 29));
                    String carName = scene.carName.toUpperCase(Locale.ROOT);
                    Typeface carFont = FontLoader.soraWeight(200);
                    Paint.Align center = Paint.Align.CENTER;
                    DrawUtils.drawLabel(canvas, carName, 640.0F, 236.0F, 22.0F, -460036, carFont, center, 0.3F);
                    // This state line shows "On the move" while tracking with positive speed, and
                    // otherwise reports lightsOn instead of GPS status.
                    String state = Motion.tracking && Motion.speed > 0.0F ? "On the move"
                            : scene.lightsOn ? "lights on" : "lights off";
                    DrawUtils.drawLabelDefaults(draw, canvas,
                            Texts.join(Strings.localize(scene.paintName), " \u00b7 ", Strings.localize(state)), 640.0F,
                            260.0F, 12.0F, -7035976, FontLoader.manropeWeight(600), center, 0.0F, 256);
                    // Masking baseColor with 0xffffff leaves a zero alpha, so the underline fades
                    // from invisible ends to an accentColor center at alpha 0xcc.
                    int[] underline = new int[3];
                    int clearBase = underline[0] = ThemeColors.baseColor & 0xffffff;
                    underline[1] = ThemeColors.accentColor & 0xffffff | 0xcc000000;
                    underline[2] = clearBase;
                    float[] stops = {0.0F, 0.5F, 1.0F};
                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                    DrawUtils.drawShadedRoundRect(draw, canvas, 590.0F, 272.0F, 100.0F, 1.5F, 1.0F,
                            new LinearGradient(590.0F, 0.0F, 690.0F, 0.0F, underline, stops, clamp));
                    float motionSpeed = Motion.speed;
                    // Lines appear above a Motion.speed of 4. intensity is speed / 70 clamped to
                    // 0.15..1, so a speed of 35 gives 0.5 and a bright-end alpha of 0.225.
                    if (motionSpeed > 4.0F) {
                        float intensity = RangesKt.coerceIn(motionSpeed / 70.0F, 0.15F, 1.0F);
                        float[] lanes = {360.0F, 392.0F, 424.0F, 452.0F, 480.0F, 506.0F};
                        canvas.save();
                        canvas.clipRect(300.0F, 300.0F, 980.0F, 536.0F);
                        for (int line = 0; line < 6; line++) {
                            float laneY = lanes[line];
                            float length = line % 3 * 60.0F + 120.0F;
                            float lineIndex = line;
                            // The six lanes have their own rates, offsets and wrap lengths (1000 +
                            // 90i), and lengths cycle 120, 180, 240 px with line % 3. The clip
                            // keeps them inside 300..980 by 300..536.
                            float lineX = 1000.0F - (lineIndex * 337.0F + (0.35F * lineIndex + 2.2F) * Motion.clock)
                                    % (90.0F * lineIndex + 1000.0F);
                            int[] colors = {DrawUtils.withAlpha(ThemeColors.accentColor, 0.0F),
                                    DrawUtils.withAlpha(ThemeColors.accentColor, intensity * 0.45F)};
                            Shader.TileMode mode = Shader.TileMode.CLAMP;
                            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, canvas, lineX, laneY, length, 1.5F, 1.0F,
                                    new LinearGradient(lineX, 0.0F, lineX + length, 0.0F, colors, null, mode));
                        }
                        canvas.restore();
                    }
                    DrawUtils.drawGlow(640.0F, 540.0F, 330.0F, 24.0F, 0x33000000 | ThemeColors.baseColor & 0xffffff,
                            canvas);
                    // The stripes are clipped to the road band between y 536 and 612 and restored
                    // before the horizon glow.
                    canvas.save();
                    canvas.clipRect(300.0F, 536.0F, 980.0F, 612.0F);
                    HudRenderer.drawStripedBar(canvas, 300.0F, 980.0F, 550.0F, 704643071, 120.0F, 46.0F, 2.0F, 0.8F);
                    HudRenderer.drawStripedBar(canvas, 300.0F, 980.0F, 588.0F, 452984831, 190.0F, 84.0F, 3.0F, 1.35F);
                    canvas.restore();
                    DrawUtils.drawGlow(640.0F, 538.0F, 250.0F, 6.0F, 0x59000000 | ThemeColors.baseColor & 0xffffff, canvas);
                    int[] horizon = new int[3];
                    int horizonBase = horizon[0] = ThemeColors.baseColor & 0xffffff;
                    horizon[1] = ThemeColors.accentColor & 0xffffff | 0xe6000000;
                    horizon[2] = horizonBase;
                    float[] horizonStops = {0.0F, 0.5F, 1.0F};
                    Shader.TileMode horizonMode = Shader.TileMode.CLAMP;
                    DrawUtils.drawShadedRoundRect(draw, canvas, 410.0F, 537.0F, 460.0F, 2.0F, 1.0F,
                            new LinearGradient(410.0F, 0.0F, 870.0F, 0.0F, horizon, horizonStops, horizonMode));
                    HudRenderer.drawCar(canvas, ui, Scene.snapshot(scene, true, 6), 320.0F, 319.0F, 640.0F);
                    ui.drawButton("car", 380.0F, 340.0F, 520.0F, 190.0F, new DashboardAction(scene, 28));
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 24.0F, 136.0F, 276.0F, 452.0F, 30.0F, glassStyle());
                    int[] shine = {16777215, ThemeColors.accentColor & 0xffffff | 0xb3000000, 16777215};
                    float[] shineStops = {0.0F, 0.5F, 1.0F};
                    DrawUtils.drawShadedRoundRect(draw, canvas, 64.0F, 136.0F, 196.0F, 1.5F, 1.0F,
                            new LinearGradient(64.0F, 0.0F, 260.0F, 0.0F, shine, shineStops, horizonMode));
                    DrawUtils.drawBoldLabelDefaults(canvas, "SPEED", 48.0F, 176.0F, -7035976, 11.0F, null, 0.28F, 64);
                    DrawUtils.drawNumberBadge(canvas, 260.0F, 174.0F, 40.0F, scene.limit);
                    // The speed digits are drawn directly with DrawUtils.textPaint, setting size,
                    // typeface, letter spacing and alignment first.
                    Paint text = DrawUtils.textPaint;
                    text.setTextSize(112.0F);
                    text.setTypeface(FontLoader.soraWeight(200));
                    text.setLetterSpacing(-0.04F);
                    text.setTextAlign(Paint.Align.LEFT);
                    text.setShader(scene.isSpeeding() ? null
                            : new LinearGradient(0.0F, 206.0F, 0.0F, 286.0F, -1, -7432026, horizonMode));
                    // A gradient shader, when set, paints the digits in place of this color. The
                    // shader is null when speeding, so the warning color shows.
                    text.setColor(scene.isSpeeding() ? -208051 : -1);
                    canvas.drawText(String.valueOf(scene.speed), 40.0F, 286.0F, text);
                    // The shader and letter spacing are reset after drawing, because textPaint is
                    // a static field of DrawUtils and keeps whatever was last set on it.
                    text.setShader(null);
                    text.setLetterSpacing(0.0F);
                    DrawUtils.drawBoldLabelDefaults(canvas, "KM/H", 48.0F, 312.0F, ThemeColors.baseColor, 11.0F, null, 0.24F,
                            64);
                    // The bar's full length stands for 1.6 × the limit, so at the limit it is 1 /
                    // 1.6 = 0.625 full.
                    DrawUtils.drawProgressBar(canvas, 48.0F, 334.0F, 228.0F,
                            RangesKt.coerceIn(scene.speed / (scene.limit * 1.6F), 0.0F, 1.0F), 3.0F, 452984831,
                            scene.isSpeeding() ? -680437 : ThemeColors.baseColor,
                            DrawUtils.withAlpha(!scene.isSpeeding() ? ThemeColors.baseColor : -680437, 0.7F));
                    // The 2 px marker at 189.5 is centered on 190.5 = 48 + 228 × 0.625, the point
                    // the bar reaches when speed equals the limit.
                    DrawUtils.drawRoundRect(canvas, 189.5F, 327.0F, 2.0F, 14.0F, 1.0F, -1711276033);
                    Iterable readouts;
                    if (ObdConnector.isConnected()) {
                        String trip = scene.tripKmText();
                        Triple tripReadout = new Triple("TRIP", trip, "km");
                        int rpm = ObdConnector.rpm;
                        String dash = "\u2014";
                        String rpmText;
                        if (rpm >= 0) {
                            rpmText = Strings.formatNumber(ObdConnector.rpm);
                        } else {
                            rpmText = "\u2014";
                        }
                        Triple rpmReadout = new Triple("ENGINE", rpmText, "rpm");
                        // A coolantTemp of -999 is treated as having no value and shows an em
                        // dash.
                        String coolant = ObdConnector.coolantTemp != -999 ? String.valueOf(ObdConnector.coolantTemp) : "\u2014";
                        Triple coolantReadout = new Triple("COOLANT", coolant, "\u00b0C");
                        String economy = ObdConnector.kmPerLitre > 0.0F
                                ? String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(ObdConnector.kmPerLitre)}, 1))
                                : dash;
                        readouts = CollectionsKt.listOf(new Triple[]{tripReadout, rpmReadout, coolantReadout,
                                new Triple("ECONOMY", economy, "km/L")});
                    } else {
                        String trip = scene.tripKmText();
                        Triple tripReadout = new Triple("TRIP", trip, "km");
                        String driveTime = String.valueOf(scene.driveMin);
                        Triple driveReadout = new Triple("DRIVE TIME", driveTime, "min");
                        String average = String.valueOf(scene.avgSpeed);
                        Triple averageReadout = new Triple("AVERAGE", average, "km/h");
                        String heading = scene.heading;
                        readouts = CollectionsKt.listOf(new Triple[]{tripReadout, driveReadout, averageReadout,
                                new Triple("HEADING", heading, "")});
                    }
                    int readoutIndex = 0;
                    for (Triple readout : (Iterable<Triple>) readouts) {
                        // Rows are 52 px apart from y 364, so the four readouts run to 572, inside
                        // the "readouts" button area of 356..588.
                        float rowY = readoutIndex * 52.0F + 364.0F;
                        DrawUtils.drawRoundRect(canvas, 48.0F, rowY, 228.0F, 1.0F, 0.0F, 318767103);
                        DrawUtils.drawBoldLabelDefaults(canvas, (String) readout.getFirst(), 48.0F, rowY + 32.0F, -7035976, 10.0F, null, 0.2F,
                                64);
                        draw.drawValueWithUnit(canvas, (String) readout.getSecond(), (String) readout.getThird(), 276.0F,
                                rowY + 34.0F, 21.0F, -460036, -7035976, FontLoader.soraWeight(300), 11.0F,
                                Paint.Align.RIGHT);
                        readoutIndex++;
                    }
                    // One button covers the whole readout list. DashboardAction code 27 is the
                    // same whichever readout set is shown.
                    ui.drawButton("readouts", 24.0F, 356.0F, 276.0F, 232.0F, new DashboardAction(scene, 27));
                    HudRenderer.drawMapCard(canvas, ui, MapRenderer.darkTheme, 980.0F, 136.0F, 276.0F, 228.0F, 26.0F,
                            ThemeColors.baseColor);
                    DrawUtils.drawOutlineRect(canvas, 980.0F, 136.0F, 276.0F, 228.0F, 26.0F, 704643071, 1.2F);
                    ui.drawButton("map", 980.0F, 136.0F, 276.0F, 228.0F, new QuickAction(scene, 0));
                    ButtonStyle mapChipStyle = new ButtonStyle(-653784560, -955774448, 352321535, 704643071, 268435455, 0);
                    // While navigating, a 256 px turn chip fills the bottom of the map. Otherwise
                    // a "Where to?" chip and two round shortcuts take its place.
                    if (PlaybackTracker.navActive) {
                        DrawUtils.drawStyledCard(canvas, null, 990.0F, 304.0F, 256.0F, 50.0F, 16.0F, mapChipStyle);
                        HudRenderer.drawTurnIcon(1016.0F, 329.0F, 26.0F, 2.4F, ThemeColors.baseColor, canvas);
                        String turn = PlaybackTracker.turnDistance;
                        String turnText = draw.ellipsize(turn.length() == 0 ? "Next" : turn, 17.0F,
                                FontLoader.soraWeight(400), 196.0F);
                        Typeface turnFont = FontLoader.soraWeight(400);
                        DrawUtils.drawLabelDefaults(draw, canvas, turnText, 1040.0F, 326.0F, 17.0F, -460036, turnFont, null,
                                0.0F, 384);
                        DrawUtils.drawLabelDefaults(draw, canvas,
                                draw.ellipsize(PlaybackTracker.turnText, 11.0F, FontLoader.manropeWeight(600), 196.0F),
                                1040.0F, 344.0F, 11.0F, -3418655, FontLoader.manropeWeight(600), null, 0.0F, 384);
                    } else {
                        DrawUtils.drawStyledCard(canvas, null, 990.0F, 318.0F, 124.0F, 36.0F, 18.0F, mapChipStyle);
                        Icons.drawIcon(canvas, "search", 1010.0F, 336.0F, 15.0F, ThemeColors.baseColor, 2.0F);
                        DrawUtils.drawLabelDefaults(draw, canvas,
                                draw.ellipsize("Where to?", 13.0F, FontLoader.manropeWeight(700), 78.0F), 1024.0F, 340.5F,
                                13.0F, -460036, FontLoader.manropeWeight(700), null, 0.0F, 384);
                        Pair homeShortcut = new Pair("home", new QuickAction(scene, 1));
                        Iterator shortcutIterator = CollectionsKt.listOf(new Pair[]{homeShortcut,
                                new Pair("work", new QuickAction(scene, 2))}).iterator();
                        int shortcutIndex = 0;
                        while (shortcutIterator.hasNext()) {
                            Pair shortcut = (Pair) shortcutIterator.next();
                            // Shortcuts are placed right to left, home at 1210 and work at 1166,
                            // and use the same "mq-" ids as the drive page.
                            float buttonX = 1210.0F - shortcutIndex * 44.0F;
                            DrawUtils.drawStyledCard(canvas, null, buttonX, 318.0F, 36.0F, 36.0F, 18.0F, mapChipStyle);
                            if (ui.isPressed("mq-" + shortcut.getFirst())) {
                                DrawUtils.drawPressed(canvas, buttonX, 318.0F, 36.0F, 36.0F, 18.0F, false);
                            }
                            Serializable shortcutId = (Serializable) shortcut.getFirst();
                            Icons.drawIcon(canvas, (String) shortcutId, buttonX + 18.0F, 336.0F, 16.0F, -3418655, 2.0F);
                            ui.drawButton("mq-" + shortcutId, buttonX, 318.0F, 36.0F, 36.0F, (Action) shortcut.getSecond());
                            shortcutIndex++;
                        }
                    }
                    CardData card = HudRenderer.buildCardInfo(scene);
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 980.0F, 380.0F, 276.0F, 208.0F, 26.0F, glassStyle());
                    HudRenderer.drawSourceBadge(canvas, card, 996.0F, 396.0F, 64.0F, 16.0F,
                            new int[]{ThemeColors.accentColor, ThemeColors.baseColor, ThemeColors.labelColor, -16052972});
                    // The music button covers the top 72 px of the media panel (badge and text);
                    // the transport controls below have their own targets.
                    ui.drawButton("music-open", 992.0F, 392.0F, 252.0F, 72.0F, new PanelAction(scene, card, 3));
                    Typeface labelFont = FontLoader.manropeWeight(800);
                    DrawUtils.drawBoldLabelDefaults(canvas, draw.ellipsize(card.label, 10.0F, labelFont, 164.0F), 1074.0F,
                            414.0F, ThemeColors.baseColor, 10.0F, null, 0.16F, 64);
                    Typeface titleFont = FontLoader.manropeWeight(800);
                    DrawUtils.drawLabelDefaults(draw, canvas, draw.ellipsize(card.title, 15.0F, titleFont, 166.0F), 1074.0F,
                            436.0F, 15.0F, -460036, FontLoader.manropeWeight(800), null, 0.0F, 384);
                    Typeface subtitleFont = FontLoader.manropeWeight(500);
                    String subtitle = draw.ellipsize(card.subtitle, 12.0F, subtitleFont, 166.0F);
                    Typeface subtitleDrawFont = FontLoader.manropeWeight(500);
                    DrawUtils.drawLabelDefaults(draw, canvas, subtitle, 1074.0F, 455.0F, 12.0F, -7035976, subtitleDrawFont,
                            null, 0.0F, 384);
                    int base = ThemeColors.baseColor;
                    int glow = DrawUtils.withAlpha(base, 0.6F);
                    DrawUtils.drawProgressBar(canvas, 996.0F, 488.0F, 244.0F, card.progress, 2.0F, 452984831, base, glow);
                    if (card.duration.length() > 0) {
                        Typeface elapsedFont = FontLoader.soraWeight(500);
                        DrawUtils.drawLabelDefaults(draw, canvas, card.elapsed, 996.0F, 506.0F, 10.0F, -7035976, elapsedFont,
                                null, 0.0F, 384);
                        Typeface durationFont = FontLoader.soraWeight(500);
                        Paint.Align right = Paint.Align.RIGHT;
                        DrawUtils.drawLabelDefaults(draw, canvas, card.duration, 1240.0F, 506.0F, 10.0F, -7035976,
                                durationFont, right, 0.0F, 256);
                    }
                    Scene playing = Scene.withPlaying(scene, card.playing);
                    int accentBase = ThemeColors.baseColor;
                    int accentRgb = accentBase & 0xffffff;
                    HudRenderer.drawTransportControls(canvas, ui, playing, 276.0F / 2 + 980.0F, 546.0F, 20.0F, 46.0F,
                            -460036, 0, accentBase, 0x99000000 | accentRgb, 0x26000000 | accentRgb, "on");
                    // halfDock = 38 is half the 76 px dock height, so micY = 654 is the dock's
                    // vertical center and micTop = 616 is its top.
                    float halfDock = 76.0F / 2;
                    float micY = halfDock + 616.0F;
                    DrawUtils.drawGlow(62.0F, micY, 42.0F, 42.0F, 0x3a000000 | ThemeColors.baseColor & 0xffffff, canvas);
                    Backdrop backdrop = ui.getCanvasHost();
                    float micTop = micY - 38.0F;
                    DrawUtils.drawStyledCard(canvas, backdrop, 24.0F, micTop, 76.0F, 76.0F, 38.0F, glassStyle());
                    DrawUtils.drawRing(62.0F, micY, 37.0F, 1.2F, 0x8c000000 | ThemeColors.baseColor & 0xffffff, canvas);
                    if (ui.isPressed("voice")) {
                        DrawUtils.drawPressed(canvas, 24.0F, micTop, 76.0F, 76.0F, 38.0F, false);
                    }
                    Icons.drawIcon(canvas, "mic", 62.0F, micY, 24.0F, ThemeColors.baseColor, 2.0F);
                    ui.drawButton("voice", 24.0F, micTop, 76.0F, 76.0F, new QuickAction(scene, 3));
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 116.0F, 616.0F, 920.0F, 76.0F, 38.0F, glassStyle());
                    List dock = CollectionsKt.listOf(new DockEntry[]{new DockEntry("home", "Home", "home", new BackgroundTask(1)),
                            new DockEntry("nav", "Maps", "nav", new QuickAction(scene, 4)),
                            new DockEntry("music", "Music", "music", new QuickAction(scene, 5)),
                            new DockEntry("radio", "Radio", "radio", new DashboardAction(scene, 21)),
                            new DockEntry("phone", "Phone", "phone", new DashboardAction(scene, 22)),
                            new DockEntry("obd", "OBD", "obd", new DashboardAction(scene, 23)),
                            new DockEntry("care", "Car care", "bell", new DashboardAction(scene, 24)),
                            new DockEntry("garage", "Garage", "palette", new DashboardAction(scene, 25)),
                            new DockEntry("apps", "Apps", "apps", new DashboardAction(scene, 26))});
                    // 896 / 9 ≈ 99.56 px per slot from 128, so the dock ends at 1024, inside the
                    // 116..1036 glass card.
                    float slotWidth = 896.0F / dock.size();
                    Iterator dockIterator = dock.iterator();
                    int dockIndex = 0;
                    while (dockIterator.hasNext()) {
                        DockEntry item = (DockEntry) dockIterator.next();
                        float slotX = dockIndex * slotWidth + 128.0F;
                        boolean home = item.itemId.equals("home");
                        if (home) {
                            int[] colors = {ThemeColors.baseColor & 0xffffff | 0x40000000,
                                    ThemeColors.lineColor & 0xffffff | 0x1a000000};
                            Shader.TileMode mode = Shader.TileMode.CLAMP;
                            DrawUtils.drawShadedRoundRect(draw, canvas, slotX + 6.0F, 624.0F, slotWidth - 12.0F, 60.0F,
                                    24.0F, new LinearGradient(slotX, 616.0F, slotX + slotWidth, 692.0F, colors, null, mode));
                        }
                        String id = item.itemId;
                        if (ui.isPressed("d-".concat(id))) {
                            DrawUtils.drawPressed(canvas, slotX + 6.0F, 624.0F, slotWidth - 12.0F, 60.0F, 24.0F, false);
                        }
                        int iconColor = home ? ThemeColors.accentColor : -3418655;
                        float centerX = slotWidth / 2 + slotX;
                        Icons.drawIcon(canvas, item.icon, centerX, 646.0F, 22.0F, iconColor, 1.8F);
                        Typeface itemFont = FontLoader.manropeWeight(700);
                        String itemLabel = DrawUtils.INSTANCE.ellipsize(item.label, 10.0F, itemFont, slotWidth - 6.0F);
                        int labelColor = home ? ThemeColors.accentColor : -7035976;
                        Typeface itemDrawFont = FontLoader.manropeWeight(700);
                        // Dock labels here use drawLabel with 0.04 letter spacing rather than
                        // drawLabelDefaults.
                        DrawUtils.drawLabel(canvas, itemLabel, centerX, 674.0F, 10.0F, labelColor, itemDrawFont,
                                Paint.Align.CENTER, 0.04F);
                        if (id.equals("care")) {
                            HudRenderer.drawBadgeCount(canvas, centerX + 14.0F, 634.0F);
                        }
                        ui.drawButton("d-".concat(id), slotX, 616.0F, slotWidth, 76.0F, item.act);
                        dockIndex++;
                    }
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 1052.0F, 616.0F, 204.0F, 76.0F, 38.0F, glassStyle());
                    Iterator volumeIterator = CollectionsKt.listOf(new Integer[]{-1, 1}).iterator();
                    int volumeIndex = 0;
                    while (volumeIterator.hasNext()) {
                        int step = ((Number) volumeIterator.next()).intValue();
                        float buttonX;
                        if (volumeIndex == 0) {
                            buttonX = 1060.0F;
                        } else {
                            buttonX = 1196.0F;
                        }
                        // Volume ids on this layout use the "vol" prefix, and the same prefix is
                        // passed to Texts.prefixed below so the pressed check matches the button.
                        if (ui.isPressed("vol" + step)) {
                            DrawUtils.drawPressed(canvas, buttonX, 628.0F, 52.0F, 52.0F, 26.0F, false);
                        }
                        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, step < 0 ? "\u2212" : "+", buttonX + 26.0F,
                                664.0F, 26.0F, -460036, FontLoader.soraWeight(300), Paint.Align.CENTER, 0.0F, 256);
                        ui.drawButton(Texts.prefixed(step, "vol"), buttonX, 624.0F, 52.0F, 60.0F,
                                new VolumeAction(scene, step, 2));
                        volumeIndex++;
                    }
                    float volume = scene.volFrac;
                    int volumeBase = ThemeColors.baseColor;
                    DrawUtils.drawProgressBar(canvas, 1116.0F, 648.0F, 76.0F, volume, 3.0F, 452984831, volumeBase,
                            DrawUtils.withAlpha(volumeBase, 0.6F));
                    Typeface volumeFont = FontLoader.soraWeight(500);
                    Paint.Align volumeAlign = Paint.Align.CENTER;
                    // halfDock + 1116 = 1154 reuses the 38 px half-height; it equals the center of
                    // the 76 px volume bar starting at 1116.
                    DrawUtils.drawLabelDefaults(draw, canvas, scene.volLabel, halfDock + 1116.0F, 672.0F, 12.0F, -7035976,
                            volumeFont, volumeAlign, 0.0F, 256);
                    // The "on-vol" slider covers 1110..1198, slightly wider than the bar.
                    // SliderListener gets 0 here, against 1 on the aurora page.
                    ui.addSlider("on-vol", 1110.0F, 630.0F, 88.0F, 34.0F, new SliderListener(scene, 0));
                    HudRenderer.drawAlerts(canvas, ui, scene, 640.0F, 96.0F, false);
                    return;
                }
        }
    }

    /**
     * Variant 1 returns TRUE and variants 0 and others FALSE. Variant 2 returns null rather than a
     * fixed value, since its colors follow scene.night.
     */
    @Override
    public final Boolean getWallpaperLight() {
        switch (variant) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return Boolean.TRUE;
            case 2:
                return null;
            default:
                return Boolean.FALSE;
        }
    }

    /**
     * Each key carries a layout prefix and ThemeColors.baseColor, so a theme color change produces
     * a new key. Only the horizon key also embeds scene.night, the one scene value drawBackground
     * reads.
     */
    @Override
    public final String backgroundKey(Scene scene) {
        switch (variant) {
            case 0:
                return Texts.prefixed(ThemeColors.baseColor, "aurora-");
            case 1:
                return Texts.prefixed(ThemeColors.baseColor, "crystal-");
            case 2:
                {
                    int base = ThemeColors.baseColor;
                    return "horizon-" + scene.night + "-" + base;
                }
            default:
                return Texts.prefixed(ThemeColors.baseColor, "onyx2-");
        }
    }

    /**
     * Backgrounds cover x -600 to 1880 and y -300 to 1020, well beyond the area the layouts draw
     * in around x 640. Each branch builds its own Paint objects.
     */
    @Override
    public final void drawBackground(Canvas canvas, Scene scene) {
        switch (variant) {
            case 0:
                {
                    // Paint(1) sets Paint.ANTI_ALIAS_FLAG.
                    Paint paint = new Paint(1);
                    int[] skyColors = {-16578537, -16312525, -16046777, -16445662};
                    float[] skyStops = {0.0F, 0.46F, 0.76F, 1.0F};
                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                    paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, 720.0F, skyColors, skyStops, clamp));
                    // The sky gradient runs from y 0 to 720 and is clamped, so the oversized
                    // rectangle keeps the end colors above and below that band.
                    canvas.drawRect(-600.0F, -300.0F, 1880.0F, 1020.0F, paint);
                    paint.setShader(null);
                    paint.setColor(-1931414786);
                    // Fixed-seed linear congruential generator so the stars stay in place between frames.
                    int seed = 11;
                    for (int star = 0; star < 90; star++) {
                        // Each star takes three steps of x = (x * 9301 + 49297) % 233280. The long
                        // arithmetic matters: 233279 × 9301 + 49297 is about 2.17 billion, above
                        // the int limit of 2,147,483,647. From seed 11 the first xSeed is 151608,
                        // giving x ≈ 891.8, and the first ySeed is 210985, giving y ≈ 298.5.
                        int xSeed = (int) ((seed * 9301L + 49297) % 233280);
                        int ySeed = (int) ((xSeed * 9301L + 49297) % 233280);
                        seed = (int) ((ySeed * 9301L + 49297) % 233280);
                        // Stars spread over x -200 to 1480 and y 0 to 330, with radii from 0.6 to
                        // 1.4 set by the third value.
                        canvas.drawCircle(xSeed / 233280.0F * 1680.0F + -200.0F, ySeed / 233280.0F * 330.0F,
                                seed / 233280.0F * 0.8F + 0.6F, paint);
                    }
                    // The aurora is drawn as two wide blurred strokes: an 80 px band, then a 44 px
                    // band. Each has a horizontal gradient spanning -80 to 1360, the paths' x
                    // range.
                    Paint aurora = new Paint(1);
                    aurora.setStyle(Paint.Style.STROKE);
                    aurora.setStrokeCap(Paint.Cap.ROUND);
                    BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
                    aurora.setMaskFilter(new BlurMaskFilter(30.0F, blur));
                    aurora.setStrokeWidth(80.0F);
                    int[] bandColors = {ThemeColors.withAlpha(0), ThemeColors.withAlpha(140),
                            ThemeColors.lineColor & 0xffffff | 0x8c000000, ThemeColors.headerColor & 0xffffff};
                    float[] bandStops = {0.0F, 0.35F, 0.7F, 1.0F};
                    Shader.TileMode bandMode = Shader.TileMode.CLAMP;
                    aurora.setShader(new LinearGradient(-80.0F, 0.0F, 1360.0F, 0.0F, bandColors, bandStops, bandMode));
                    // The path strings use SVG path commands: M moves, C and S draw cubic curves,
                    // L draws lines and Z closes the shape.
                    canvas.drawPath(PathParser.parsePath("M-80 210 C180 90 420 250 700 130 S1120 70 1360 170"), aurora);
                    aurora.setStrokeWidth(44.0F);
                    int[] secondBandColors = {3462041, 1496175807, ThemeColors.withAlpha(89), ThemeColors.withAlpha(0)};
                    float[] secondBandStops = {0.0F, 0.4F, 0.8F, 1.0F};
                    aurora.setShader(new LinearGradient(-80.0F, 0.0F, 1360.0F, 0.0F, secondBandColors, secondBandStops,
                            bandMode));
                    canvas.drawPath(PathParser.parsePath("M-80 120 C240 200 520 40 820 110 S1180 210 1360 90"), aurora);
                    paint.setColor(-1508492694);
                    // Two ridge silhouettes are filled back to front, the second lower and in a
                    // different color, before the ground gradient covers everything from y 548
                    // down.
                    canvas.drawPath(PathParser.parsePath("M-600 500 L0 470 L110 418 L200 446 L330 362 L430 424 L540 384 L640 336 L748 392 L866 352 L986 412 L1104 372 L1280 432 L1880 470 L1880 560 L-600 560 Z"),
                            paint);
                    paint.setColor(-15980983);
                    canvas.drawPath(PathParser.parsePath("M-600 540 L0 520 L150 452 L300 504 L420 446 L560 498 L700 458 L826 508 L960 454 L1120 504 L1280 474 L1880 500 L1880 560 L-600 560 Z"),
                            paint);
                    // The ground gradient reuses two of the sky colors in reverse order.
                    int[] groundColors = {-16046777, -16578537};
                    paint.setShader(new LinearGradient(0.0F, 548.0F, 0.0F, 720.0F, groundColors, null, bandMode));
                    canvas.drawRect(-600.0F, 548.0F, 1880.0F, 1020.0F, paint);
                    paint.setShader(null);
                    paint.setColor(-2146687415);
                    canvas.drawPath(PathParser.parsePath("M-600 548 L0 548 L150 596 L300 560 L420 600 L560 562 L700 592 L826 556 L960 596 L1120 560 L1280 580 L1880 560 L1880 548 Z"),
                            paint);
                    // A blurred 5 px band and a crisp 1 px line at y 547 mark the horizon in
                    // accentColor.
                    Paint horizonGlow = new Paint(1);
                    horizonGlow.setColor(ThemeColors.accentColor & 0xffffff | 0x59000000);
                    horizonGlow.setMaskFilter(new BlurMaskFilter(6.0F, blur));
                    canvas.drawRect(-600.0F, 545.0F, 1880.0F, 550.0F, horizonGlow);
                    paint.setColor(ThemeColors.accentColor & 0xffffff | 0x73000000);
                    canvas.drawRect(-600.0F, 547.0F, 1880.0F, 548.0F, paint);
                    return;
                }
            case 1:
                {
                    // Variant 1 is a diagonal three-stop gradient under four heavily blurred
                    // ovals, three of which are tinted from theme colors.
                    Paint paint = new Paint(1);
                    int[] colors = {-1839365, -657154, -1643272};
                    float[] stops = {0.0F, 0.46F, 1.0F};
                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                    paint.setShader(new LinearGradient(0.0F, 0.0F, 1280.0F, 720.0F, colors, stops, clamp));
                    canvas.drawRect(-600.0F, -300.0F, 1880.0F, 1020.0F, paint);
                    paint.setShader(null);
                    Paint blob = new Paint(1);
                    BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
                    // One blur radius of 90 is shared by all four ovals. Only the color changes
                    // between draws.
                    blob.setMaskFilter(new BlurMaskFilter(90.0F, blur));
                    blob.setColor(ThemeColors.baseColor & 0xffffff | 0x6b000000);
                    canvas.drawOval(-140.0F, 400.0F, 460.0F, 840.0F, blob);
                    blob.setColor(ThemeColors.headerColor & 0xffffff | 0x5c000000);
                    canvas.drawOval(860.0F, -200.0F, 1460.0F, 240.0F, blob);
                    blob.setColor(1476116370);
                    canvas.drawOval(600.0F, 500.0F, 1160.0F, 820.0F, blob);
                    blob.setColor(ThemeColors.lineColor & 0xffffff | 0x42000000);
                    canvas.drawOval(360.0F, 100.0F, 780.0F, 420.0F, blob);
                    return;
                }
            case 2:
                {
                    Paint paint = new Paint(1);
                    // night picks the sky colors, whether stars are drawn, and the position and
                    // size of the sun or moon.
                    boolean night = scene.night;
                    int[] skyColors = night ? new int[]{-16579313, -16051664, -14344374, -11062185}
                            : new int[]{-11563301, -7488016, -2496265, -466228};
                    float[] skyStops = {0.0F, 0.38F, 0.78F, 1.0F};
                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                    paint.setShader(new LinearGradient(0.0F, -300.0F, 0.0F, 505.0F, skyColors, skyStops, clamp));
                    canvas.drawRect(-600.0F, -300.0F, 1880.0F, 506.0F, paint);
                    paint.setShader(null);
                    if (night) {
                        paint.setColor(-1713313793);
                        // Fixed-seed linear congruential generator so the stars stay in place between frames.
                        int seed = 23;
                        for (int star = 0; star < 110; star++) {
                            int xSeed = (int) ((seed * 9301L + 49297) % 233280);
                            int ySeed = (int) ((xSeed * 9301L + 49297) % 233280);
                            seed = (int) ((ySeed * 9301L + 49297) % 233280);
                            // Night stars spread over x -200 to 1480 and y -100 to 360, with radii
                            // 0.5 to 1.4.
                            canvas.drawCircle(xSeed / 233280.0F * 1680.0F + -200.0F, ySeed / 233280.0F * 460.0F + -100.0F,
                                    seed / 233280.0F * 0.9F + 0.5F, paint);
                        }
                    }
                    Paint glow = new Paint(1);
                    BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
                    glow.setMaskFilter(new BlurMaskFilter(90.0F, blur));
                    glow.setColor(night ? 867813375 : -1929387080);
                    // The glow and disc share x 1010. At night they sit high at y 150 with radii
                    // 90 and 22; by day they sit low at y 430 and 440 with radii 170 and 46.
                    canvas.drawCircle(1010.0F, night ? 150.0F : 430.0F, night ? 90.0F : 170.0F, glow);
                    glow.setMaskFilter(null);
                    glow.setColor(night ? -1511937 : -2850);
                    canvas.drawCircle(1010.0F, !night ? 440.0F : 150.0F, night ? 22.0F : 46.0F, glow);
                    glow.setMaskFilter(new BlurMaskFilter(120.0F, blur));
                    // Shifting the alpha left by 24 places it in the top byte: 64 << 24 is
                    // 0x40000000 at night and 38 << 24 is 0x26000000 by day, each OR'd with
                    // baseColor's RGB.
                    glow.setColor((night ? 64 : 38) << 24 | ThemeColors.baseColor & 0xffffff);
                    canvas.drawOval(-100.0F, 380.0F, 1380.0F, 600.0F, glow);
                    glow.setMaskFilter(null);
                    paint.setColor(night ? -15328458 : -6442289);
                    canvas.drawPath(PathParser.parsePath("M-600 505 L-600 470 L-200 452 L40 470 L220 430 L380 462 L560 440 L760 472 L940 436 L1120 466 L1300 444 L1880 470 L1880 505 Z"),
                            paint);
                    paint.setColor(night ? -15986912 : -9468250);
                    canvas.drawPath(PathParser.parsePath("M-600 505 L-600 488 L-100 480 L160 492 L420 478 L700 494 L980 480 L1240 492 L1880 482 L1880 505 Z"),
                            paint);
                    int[] roadColors = {night ? -15000025 : -11380375, night ? -16119024 : -13815493};
                    Shader.TileMode roadMode = Shader.TileMode.CLAMP;
                    paint.setShader(new LinearGradient(0.0F, 505.0F, 0.0F, 680.0F, roadColors, null, roadMode));
                    canvas.drawRect(-600.0F, 505.0F, 1880.0F, 1020.0F, paint);
                    paint.setShader(null);
                    paint.setColor(night ? 1090519039 : 1946157055);
                    canvas.drawRect(-600.0F, 505.0F, 1880.0F, 507.0F, paint);
                    glow.setMaskFilter(new BlurMaskFilter(40.0F, blur));
                    glow.setColor((night ? 51 : 26) << 24 | ThemeColors.baseColor & 0xffffff);
                    canvas.drawRect(-600.0F, 505.0F, 1880.0F, 540.0F, glow);
                    glow.setMaskFilter(null);
                    paint.setColor(night ? 352321535 : 536870911);
                    canvas.drawRect(-600.0F, 618.0F, 1880.0F, 620.0F, paint);
                    return;
                }
            default:
                {
                    // The default background fills with one color, then adds a blurred top glow
                    // and a soft bar, two light beams fading downward, a base-tinted floor glow,
                    // the floor, a thin edge line, and dark fades on both sides.
                    canvas.drawColor(-16579578);
                    Paint paint = new Paint(1);
                    BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
                    paint.setMaskFilter(new BlurMaskFilter(160.0F, blur));
                    paint.setColor(620756991);
                    canvas.drawOval(330.0F, -360.0F, 950.0F, 300.0F, paint);
                    paint.setMaskFilter(new BlurMaskFilter(60.0F, blur));
                    paint.setColor(352321535);
                    canvas.drawRoundRect(420.0F, 96.0F, 860.0F, 128.0F, 16.0F, 16.0F, paint);
                    Paint beam = new Paint(1);
                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                    // The beam gradient runs from y 120 to 536, so each trapezoid fades out toward
                    // the floor line at 536.
                    beam.setShader(new LinearGradient(0.0F, 120.0F, 0.0F, 536.0F, 285212671, 16777215, clamp));
                    canvas.drawPath(PathParser.parsePath("M470 120 L520 120 L600 536 L420 536 Z"), beam);
                    canvas.drawPath(PathParser.parsePath("M760 120 L810 120 L860 536 L680 536 Z"), beam);
                    beam.setShader(null);
                    paint.setMaskFilter(new BlurMaskFilter(130.0F, blur));
                    paint.setColor(ThemeColors.baseColor & 0xffffff | 0x22000000);
                    canvas.drawOval(340.0F, 360.0F, 940.0F, 640.0F, paint);
                    beam.setShader(new LinearGradient(0.0F, 536.0F, 0.0F, 720.0F, -16052974, -16645629, clamp));
                    canvas.drawRect(-600.0F, 536.0F, 1880.0F, 1020.0F, beam);
                    beam.setShader(null);
                    int[] edgeColors = {16777215, 654311423, 16777215};
                    beam.setShader(new LinearGradient(-600.0F, 0.0F, 1880.0F, 0.0F, edgeColors,
                            new float[]{0.25F, 0.5F, 0.75F}, clamp));
                    canvas.drawRect(-600.0F, 536.0F, 1880.0F, 537.0F, beam);
                    beam.setShader(null);
                    // The side fades go from opaque at the far edges to clear at x 300 and x 980,
                    // darkening everything outside the central 300..980 band.
                    beam.setShader(new LinearGradient(-600.0F, 0.0F, 300.0F, 0.0F, -16777216, 0, clamp));
                    canvas.drawRect(-600.0F, -300.0F, 300.0F, 1020.0F, beam);
                    beam.setShader(new LinearGradient(1880.0F, 0.0F, 980.0F, 0.0F, -16777216, 0, clamp));
                    canvas.drawRect(980.0F, -300.0F, 1880.0F, 1020.0F, beam);
                    return;
                }
        }
    }

    /**
     * Every variant animates, so SceneView keeps asking for frame ticks; the cached background is
     * still only redrawn when backgroundKey changes.
     */
    @Override
    public final boolean isAnimating() {
        switch (variant) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return true;
            default:
                return true;
        }
    }
}
