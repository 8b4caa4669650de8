/*
 * Draws a speed-dial HUD in two layers: drawBackground paints a still backdrop, and draw paints
 * the moving road and every panel over it. drawBackground uses the velocity_day or velocity_night
 * scene image from SceneLoader when that draws. Otherwise it builds sky, city and road from a
 * fixed-seed generator. draw checks whether that scene is usable and picks either
 * perspective-projected road markings (perspectiveX/perspectiveY) or a fallback road laid out with
 * depthOf and roadHalfWidth. It then draws the status row, gauge, nav card, weather, music, dock
 * and alerts. Each control draws its pressed highlight, then its content, then registers its hit
 * area and action through ui.drawButton.
 */
package app.ui;

import android.content.res.AssetManager;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import app.data.Navigation;
import app.obd.ObdConnector;
import app.data.Strings;
import app.format.Concat;
import app.model.LabelledValue;
import app.render.BackgroundTask;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import app.render.PathParser;
import app.render.SceneLoader;
import app.state.Telemetry;
import kotlin.collections.CollectionsKt;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import launcher.map.ThemeColors;

/**
 * HUD screen: VELOCITY (speed-gauge layout).
 */
public final class VelocityScreen implements Screen {

    /**
     * Shared by both stripe loops in draw: each quad resets it, adds four corners and closes it
     * before filling, so no geometry carries over between stripes or frames.
     */
    public final Path path = new Path();
    /**
     * Fill for the road stripes and the fallback lane dashes; its colour is set per shape before
     * each drawPath.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Camera height and focal length of the road perspective.
    public final float cameraHeight = 1.9f;
    /**
     * Focal scale: a world offset x at depth d lands focalLength·x/d pixels from the centre.
     */
    public final float focalLength = 914.0f;
    /**
     * Reused by drawArcGauge, which overwrites its bounds on every call instead of allocating a
     * RectF per arc.
     */
    public final RectF arcBounds = new RectF();
    // ── Drawing state ──
    public final Paint strokePaint;

    {
        // Stroke style with round caps gives every arc from drawArcGauge rounded ends; width and
        // colour are set by drawArcGauge before each arc.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Night uses the theme accent, day the theme shadow colour; the gauge accent in draw picks the
     * same pair inline.
     */
    public static int accentColor(boolean night) {
        return night ? ThemeColors.accentColor : ThemeColors.shadowColor;
    }

    // Deterministic linear congruential generator for the procedural backdrop.
    public static final float nextRandom(Ref.IntRef rng) {
        // The multiply runs in long arithmetic because 233279·9301 + 49297 already exceeds the int
        // range; the remainder keeps the state within 0..233279 for a non-negative seed, so the
        // result lies in [0, 1). From the seed 41 used by drawBackground: 41·9301 + 49297 =
        // 430638, mod 233280 = 197358, giving about 0.846. The state lives in the IntRef, so every
        // call advances one shared sequence.
        return (rng.element = (int) ((rng.element * 9301L + 49297) % 233280)) / 233280.0f;
    }

    /**
     * Lays out the dock along the bottom: a mic button at the left, eight navigation segments
     * across 900 pixels, then a volume block with minus and plus buttons, a level bar and a
     * slider.
     */
    public static void drawBottomBar(Canvas c, Scene scene, PanelHost ui, boolean night) {
        // Rounded dock pill.
        Backdrops.drawPanel(c, ui, night, 24.0f, 618.0f, 1232.0f, 80.0f, 40.0f, true);
        // Vertical centre of the 80-pixel dock starting at 618, i.e. 658; the mic button and its
        // glow are centred on it.
        float cY = 80.0f / 2 + 618.0f;
        // Mic FAB.
        DrawUtils.drawGlow(68.0f, cY, 40.0f, 40.0f, 0x4D000000 | ThemeColors.baseColor & 0xFFFFFF, c);
        // Top of the 56-pixel round button, 630, so it spans 630 to 686 and sits centred in the
        // dock.
        float fy = cY - 28.0f;
        DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, 40.0f, fy, 56.0f, 56.0f, 28.0f,
                new LinearGradient(40.0f, fy, 96.0f, cY + 28.0f, new int[]{ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
        // The highlight goes down before the icon so the icon stays on top of it.
        if (ui.isPressed("voice")) {
            DrawUtils.drawPressed(c, 40.0f, fy, 56.0f, 56.0f, 28.0f, false);
        }
        Icons.drawIcon(c, "mic", 68.0f, cY, 22.0f, 0xFF04101F, 2.1f);
        // The hit area is wider than the drawn button, spanning x 32 to 104 across the full dock
        // height.
        ui.drawButton("voice", 32.0f, 618.0f, 72.0f, 80.0f, new StudioVelocityAction(scene, 9));

        // 8 equal nav segments.
        List<NavItem> items = new ArrayList<>();
        items.add(new NavItem("home", "Home", "home", new BackgroundTask(2)));
        items.add(new NavItem("nav", "Maps", "nav", new DashboardAction(scene, 1)));
        items.add(new NavItem("music", "Music", "music", new DashboardAction(scene, 2)));
        items.add(new NavItem("radio", "Radio", "radio", new DashboardAction(scene, 3)));
        items.add(new NavItem("phone", "Phone", "phone", new DashboardAction(scene, 4)));
        items.add(new NavItem("care", "Car care", "bell", new DashboardAction(scene, 5)));
        items.add(new NavItem("garage", "Garage", "palette", new DashboardAction(scene, 6)));
        items.add(new NavItem("apps", "Apps", "apps", new DashboardAction(scene, 7)));
        // Colours are computed once for the loop: inactive icons use the primary colour, inactive
        // labels the secondary one, and both switch to the accent when active.
        int nav = primaryTextColor(night);
        int navOff = secondaryTextColor(night);
        int navOn = accentColor(night);
        boolean onDark = !night;
        // Width of each segment: 900 / 8 = 112.5, so segment i starts at 116 + 112.5·i and the
        // last ends at 1016, just left of the divider at 1024. Adding or removing an item reflows
        // the widths.
        float slot = 900.0f / items.size();
        int i = 0;
        for (NavItem item : items) {
            float sx = 116.0f + i * slot;
            String id = item.id;
            boolean active = id.equals("home") || id.equals("voice");
            // The same prefixed key feeds both isPressed and drawButton, e.g. "vd-music".
            String key = "vd-".concat(id);
            if (id.equals("voice")) {
                DrawUtils.drawGlow(slot / 2 + sx, 650.0f, 30.0f, 30.0f, 0x40000000 | ThemeColors.baseColor & 0xFFFFFF, c);
            }
            // Uses the same key as the button drawn below.
            if (ui.isPressed(key)) {
                // The highlight is inset 4 pixels on each side and 6 from the dock's top and
                // bottom, so pressed segments do not touch their neighbours.
                DrawUtils.drawPressed(c, sx + 4.0f, 624.0f, slot - 8.0f, 68.0f, 20.0f, onDark);
            }
            float mx = slot / 2 + sx;
            Icons.drawIcon(c, item.icon, mx, 650.0f, 22.0f, active ? navOn : nav, 1.9f);
            // Labels are ellipsized to the segment width minus 6, with the baseline at 650 + 11 +
            // 16 = 677, below the 22-pixel icon.
            DrawUtils.drawLabel(c, DrawUtils.INSTANCE.ellipsize(item.label, 10.0f, FontLoader.manropeWeight(700), slot - 6.0f), mx, 22.0f / 2 + 650.0f + 16.0f, 10.0f, active ? navOn : navOff, FontLoader.manropeWeight(700), Paint.Align.CENTER, 0.03f);
            // Badge on the Car care segment.
            if (id.equals("care")) {
                // Drawn after the icon and label so the badge overlays the icon's upper right.
                HudRenderer.drawBadgeCount(c, mx + 14.0f, 638.0f);
            }
            ui.drawButton(key, sx, 618.0f, slot, 80.0f, item.action);
            i++;
        }
        // Divider + volume block.
        DrawUtils.drawRoundRect(c, 1024.0f, 636.0f, 1.0f, 44.0f, 0.0f, night ? 0x26FFFFFF : 0x260A1220);
        // Runs twice, for -1 (minus) and +1 (plus); the value goes into the pressed key, e.g.
        // "vvol-1", and into VolumeAction.
        for (Number direction : CollectionsKt.listOf(new Integer[]{-1, 1})) {
            int dr = direction.intValue();
            // Minus sits at 1036 and plus at 1196, leaving the gap between them for the level bar
            // and its slider.
            float vx = dr < 0 ? (52 + 984.0f) : (52 + 1144.0f);
            if (ui.isPressed("vvol" + dr)) {
                DrawUtils.drawPressed(c, vx, 632.0f, 48.0f, 52.0f, 24.0f, onDark);
            }
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (dr < 0 ? "\u2212" : "+"), vx + 24f, 668, 26, primaryTextColor(night), FontLoader.soraWeight(300), Paint.Align.CENTER, 0.0f, 256);
            ui.drawButton(Concat.keyFor(dr, "vvol"), vx, 626f, 48.0f, 64.0f, new VolumeAction(scene, dr, 3));
        }
        int base = ThemeColors.baseColor;
        // The bar runs from 1094 for 92 pixels, filled by scene.volFrac; the label below is
        // centred on its midpoint 1140.
        DrawUtils.drawProgressBar(c, 52 + 1042.0f, 652, 92.0f, scene.volFrac, 3.0f, night ? 0x1FFFFFFF : 0x1F0A1220, base, DrawUtils.withAlpha(base, 0.6f));
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, scene.volLabel, 52 + 1042.0f + 46.0f, 676, 12, secondaryTextColor(night), FontLoader.soraWeight(500), Paint.Align.CENTER, 0.0f, 256);
        // The slider's touch area (x 1088 to 1192, y 634 to 670) overlaps the bar, so a drag along
        // the bar lands on the slider.
        ui.addSlider("v-vol", 1088.0f, 634, 104.0f, 36.0f, new SliderListener(scene, 3));
    }

    public static int primaryTextColor(boolean night) {
        return night ? 0xFFF8FAFC : 0xFF0A1220;
    }

    // Half-width of the road at the given screen depth.
    public static float roadHalfWidth(float y) {
        // Linear map from a screen y to a horizontal offset from the centre line at x 640. At y
        // 330 it gives 10, matching the 20-pixel road top drawBackground draws. At y 720 it gives
        // 780, and at y 1020 about 1372.
        return (y - 330.0f) / 390.0f * 770.0f + 10.0f;
    }

    /**
     * Draws the left card. While Navigation.active is set, it shows the next turn, distance, road
     * name and a map button. Otherwise it shows a search field and a 2×2 grid of quick
     * destinations. Both variants share the trip stats strip at the bottom, with one button over
     * the whole strip.
     */
    public static void drawNavCard(Canvas c, Scene scene, PanelHost ui, boolean night) {
        Backdrops.drawPanel(c, ui, night, 24.0f, 104.0f, 300.0f, 392.0f, 30.0f, false);
        if (Navigation.active) {
            DrawUtils.drawBoldLabelDefaults(c, "NEXT TURN", 48.0f, 142.0f, accentColor(night), 11.0f, null, 0.24f, 64);
            // ThemeColors.baseColor at 0xE6 alpha regardless of its own alpha.
            int badge = ThemeColors.baseColor & 0xFFFFFF | 0xE6000000;
            int primary = primaryTextColor(night);
            int secondary = secondaryTextColor(night);
            DrawUtils.drawDot(c, 74.0f, 192.0f, 30.0f, badge);
            HudRenderer.drawTurnArrow(74.0f, 192.0f, 30.0f, 2.6f, 0xFF04101F, c);
            String turn = Navigation.turnText;
            // An empty turn text falls back to "Next turn"; the text is clipped to 184 pixels so
            // it stays inside the card from x 120.
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(turn.length() == 0 ? "Next turn" : turn, 30.0f, FontLoader.soraWeight(400), 184.0f), 120.0f, 190.0f,
                    30.0f, primary, FontLoader.soraWeight(400), null, 0.0f, 384);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(Navigation.turnDistance, 13.0f, FontLoader.manropeWeight(600), 184.0f), 120.0f, 214.0f,
                    13.0f, secondary, FontLoader.manropeWeight(600), null, 0.0f, 384);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(Navigation.roadName, 13.0f, FontLoader.manropeWeight(700), 252.0f), 48.0f, 264.0f,
                    13.0f, primaryTextColor(night), FontLoader.manropeWeight(700), null, 0.0f, 384);
            // The gradient spans the full card width (24 to 324) while the button is 260 wide, so
            // only the middle of the gradient shows.
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, 44.0f, 288.0f, 260.0f, 48.0f, 24.0f,
                    new LinearGradient(24.0f, 288.0f, 324.0f, 336.0f, new int[]{ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
            if (ui.isPressed("v-map")) {
                DrawUtils.drawPressed(c, 44.0f, 288.0f, 260.0f, 48.0f, 24.0f, false);
            }
            Icons.drawIcon(c, "nav", 76.0f, 312.0f, 18.0f, 0xFF04101F, 2.2f);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize("Show the map", 14.0f, FontLoader.manropeWeight(800), 190.0f), 96.0f, 317.0f, 14.0f,
                    0xFF04101F, FontLoader.manropeWeight(800), null, 0.0f, 384);
            ui.drawButton("v-map", 44.0f, 288.0f, 260.0f, 48.0f, new StudioVelocityAction(scene, 10));
        } else {
            DrawUtils.drawBoldLabelDefaults(c, "WHERE TO?", 48.0f, 142.0f, accentColor(night), 11.0f, null, 0.24f, 64);
            // One tile colour serves the search field and all four quick tiles.
            int tile = night ? 0x1AFFFFFF : 0x99FFFFFF;
            DrawUtils.drawRoundRect(c, 44.0f, 158.0f, 260.0f, 50.0f, 25.0f, tile);
            DrawUtils.drawOutlineRect(c, 44.0f, 158.0f, 260.0f, 50.0f, 25.0f, night ? 0x26FFFFFF : 0x1A0A1220, 1.0f);
            if (ui.isPressed("v-search")) {
                DrawUtils.drawPressed(c, 44.0f, 158.0f, 260.0f, 50.0f, 25.0f, !night);
            }
            Icons.drawIcon(c, "search", 70.0f, 183.0f, 17.0f, accentColor(night), 2.0f);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize("Search a place", 14.0f, FontLoader.manropeWeight(600), 200.0f), 90.0f, 188.0f, 14.0f,
                    secondaryTextColor(night), FontLoader.manropeWeight(600), null, 0.0f, 384);
            ui.drawButton("v-search", 44.0f, 158.0f, 260.0f, 50.0f, new StudioVelocityAction(scene, 11));
            // Quick destinations in a 2x2 grid.
            List<NavItem> quick = CollectionsKt.listOf(new NavItem[]{new NavItem("home", "Home", "home", new DashboardAction(scene, 8)),
                    new NavItem("work", "Work", "work", new DashboardAction(scene, 9)), new NavItem("fuel", "Fuel", "fuel", new QuickAction(scene, 29)),
                    new NavItem("parking", "Parking", "parking", new DashboardAction(scene, 0))});
            // Two tiles of 125 plus a 10-pixel gap fill the 260-pixel content width.
            float tileW = 250.0f / 2;
            int i = 0;
            for (NavItem item : quick) {
                // Column from i % 2 and row from i / 2 (integer division): i = 3 gives x 44 + 135
                // = 179 and y 222 + 76 = 298, so the last tile ends at 364, above the stats
                // divider at 384.
                float tx = (tileW + 10.0f) * (i % 2) + 44.0f;
                float ty = 222.0f + i / 2 * 76.0f;
                DrawUtils.drawRoundRect(c, tx, ty, tileW, 66.0f, 20.0f, tile);
                if (ui.isPressed("v-q-".concat(item.id))) {
                    DrawUtils.drawPressed(c, tx, ty, tileW, 66.0f, 20.0f, !night);
                }
                float my = 66.0f / 2 + ty;
                Icons.drawIcon(c, item.icon, tx + 30.0f, my, 20.0f, accentColor(night), 2.0f);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(item.label, 14.0f, FontLoader.manropeWeight(700), tileW - 60.0f), tx + 52.0f, my + 5.0f, 14.0f,
                        primaryTextColor(night), FontLoader.manropeWeight(700), null, 0.0f, 384);
                ui.drawButton("v-q-".concat(item.id), tx, ty, tileW, 66.0f, item.action);
                i++;
            }
        }
        // Trip stats.
        DrawUtils.drawRoundRect(c, 48.0f, 384.0f, 252.0f, 1.0f, 0.0f, night ? 0x1AFFFFFF : 0x1A0A1220);
        int i = 0;
        for (LabelledValue stat : CollectionsKt.listOf(new LabelledValue[]{new LabelledValue("TRIP", scene.tripKmText(), "km"),
                new LabelledValue("DRIVE", String.valueOf(scene.driveMin), "min")})) {
            // Two columns: TRIP at x 48 and DRIVE at 48 + 126 = 174.
            float sx = i * 252.0f / 2 + 48.0f;
            DrawUtils.drawBoldLabelDefaults(c, stat.label, sx, 418.0f, secondaryTextColor(night), 10.0f, null, 0.22f, 64);
            // The casts rely on both LabelledValues above holding Strings in value and tag.
            DrawUtils.drawValueLeft(c, (String) stat.value, (String) stat.tag, sx, 460.0f, 32.0f, primaryTextColor(night), secondaryTextColor(night), FontLoader.soraWeight(200), 13.0f);
            i++;
        }
        // Covers the whole stats strip and is registered after both variants, so it applies
        // whether or not navigation is active.
        ui.drawButton("v-trip", 24.0f, 384.0f, 300.0f, 112.0f, new StudioVelocityAction(scene, 12));
    }

    public static int secondaryTextColor(boolean night) {
        return night ? 0xFF9FB0C8 : 0xFF475569;
    }

    public static float perspectiveY(VelocityScreen screen, float depth) {
        // A world point cameraHeight below the camera at the given depth lands at cameraHeight·focalLength/depth
        // below the horizon line at 330. Depth 3 gives about 909 and depth 100 about 347; larger
        // depths approach 330.
        return screen.cameraHeight * screen.focalLength / depth + 330.0f;
    }

    /**
     * Maps a fraction t to a screen y for the fallback road. The map is quadratic, so evenly
     * spaced t values crowd near the horizon. t = 0 gives 330, 0.5 gives 445 and 1 gives 790,
     * below the 720 frame; callers drop items past 730 or 760.
     */
    public static float depthOf(float t) {
        return 460.0f * t * t + 330.0f;
    }

    /**
     * Per-frame layer over drawBackground: road motion first, then the status row, gauge, cards,
     * dock and alerts. Later parts paint over earlier ones.
     */
    @Override
    public final void draw(Canvas c, Scene scene, PanelHost ui) {
        boolean night = scene.night;
        String sceneName = night ? "velocity_night" : "velocity_day";
        AssetManager mgr = SceneLoader.assets;
        // Scene names must match the ones drawBackground asks SceneLoader to draw. When the scene
        // image is usable, only the scrolling markings are drawn over it; otherwise the procedural
        // road below takes over.
        boolean found = mgr != null && !SceneLoader.failedScenes.contains(sceneName);

        if (found) {
            // Perspective road over the loaded scene: rows scroll toward
            // the camera with the distance travelled.
            float phase = Telemetry.zoomMile % 12.0f;

            // Two edge stripes.
            float[] edges = {-1.75f, 1.75f};
            // For each edge, 24 dashes sit 12 units apart. Subtracting phase (0 to 12, from the
            // distance counter) slides them toward the camera, and the pattern repeats every 12
            // units.
            for (int g = 0; g < 2; g++) {
                float e = edges[g];
                for (int i = 0; i < 24; i++) {
                    float dep = i * 12.0f + 3.0f - phase;
                    // With phase above 0, the first dash falls below depth 3 and is dropped; depth
                    // 3 is the nearest drawn and projects to y about 909.
                    if (dep < 3.0f) continue;
                    float a;
                    // Night alpha falls with distance but never below 0.14·0.82 ≈ 0.11, so no
                    // night dash is skipped. Day alpha reaches 0 at depth 260: depth 140 gives
                    // 1·0.9, and depth 200 gives 0.5·0.9 = 0.45.
                    if (night) {
                        a = Telemetry.clamp(1.35f - dep / 70.0f, 0.14f, 1.0f) * 0.82f;
                    } else {
                        a = Telemetry.clamp((260.0f - dep) / 120.0f, 0.0f, 1.0f) * 0.9f;
                    }
                    if (a <= 0.01f) continue;
                    // Each dash is 0.15 wide and 3 deep. At depth 20, the right edge's inner side
                    // projects to 640 + 914·1.675/20 ≈ 716.5.
                    float x0 = e - 0.075f;
                    float x1 = e + 0.075f;
                    float dep1 = dep + 3.0f;
                    int color = DrawUtils.withAlpha(0xFFF1F1EC, a);
                    path.reset();
                    path.moveTo(perspectiveX(x0, dep), perspectiveY(this, dep));
                    path.lineTo(perspectiveX(x1, dep), perspectiveY(this, dep));
                    path.lineTo(perspectiveX(x1, dep1), perspectiveY(this, dep1));
                    path.lineTo(perspectiveX(x0, dep1), perspectiveY(this, dep1));
                    path.close();
                    fillPaint.setColor(color);
                    c.drawPath(path, fillPaint);
                }
            }

            // Glowing markers that drift toward the camera.
            if (night) {
                // Markers sit 5 units to either side, outside the stripes at ±1.75.
                float[] sides = {-5.0f, 5.0f};
                for (int g = 0; g < 2; g++) {
                    float e = sides[g];
                    for (int i = 0; i < 14; i++) {
                        // Shifted 6 units from the stripes, these depths run from about -2 to 166,
                        // and any below 4 are dropped. Alpha reaches 0 at depth 108, so the
                        // furthest markers are skipped too.
                        float dep = i * 12.0f + 4.0f - phase + 6.0f;
                        if (dep < 4.0f) continue;
                        float a = Telemetry.clamp(1.2f - dep / 90.0f, 0.0f, 1.0f);
                        if (a <= 0.0f) continue;
                        // Size shrinks as 1/depth: 0.07·914/10 ≈ 6.4 at depth 10. It is floored at
                        // 0.7 from about depth 91 on, so far markers stay visible.
                        float s = 0.07f * focalLength / dep;
                        if (s < 0.7f) s = 0.7f;
                        float cx = perspectiveX(e, dep);
                        float cy = perspectiveY(this, dep);
                        DrawUtils.drawGlow(cx, cy, s * 4.0f, s * 2.4f, DrawUtils.withAlpha(0xFFFFD28A, a * 0.45f), c);
                        DrawUtils.drawDot(c, cx, cy, s, DrawUtils.withAlpha(0xFFFFF0D0, a));
                    }
                }
            }

            // Roadside posts on both sides (faded with distance at night).
            float postPhase = Telemetry.zoomMile % 4.0f;
            // Posts use a 4-unit phase matching their 4-unit spacing. They scroll at the same rate
            // as the stripes but wrap on their own period.
            int postColor = night ? 0xFF101318 : 0xFF5B6068;
            float[] posts = {-7.65f, 7.65f};
            for (int g = 0; g < 2; g++) {
                float e = posts[g];
                for (int i = 0; i < 30; i++) {
                    float dep = i * 4.0f + 5.0f - postPhase;
                    if (dep < 5.0f) continue;
                    // Post width is 0.11 world units projected: about 20 pixels at depth 5 and 5
                    // at depth 20, floored at 0.6.
                    float w = 0.11f * focalLength / dep;
                    if (w < 0.6f) w = 0.6f;
                    float cx = perspectiveX(e, dep);
                    // y1 is the top of a post standing 0.47 units above the road surface. The
                    // height below works out to 0.47·focalLength/dep, about 21 pixels at depth 20.
                    float y1 = (cameraHeight - 0.47f) * focalLength / dep + 330.0f;
                    float x0 = cx - w / 2;
                    // Ground line minus post top; with both terms over dep, this equals
                    // 0.47·focalLength/dep.
                    float hgt = cameraHeight * focalLength / dep + 330.0f - y1;
                    // Night posts fade from full at depth 18 to a 0.25 floor from depth 63; day
                    // posts are opaque.
                    DrawUtils.drawRoundRect(c, x0, y1, w, hgt, 0.0f,
                            night ? DrawUtils.withAlpha(postColor, Telemetry.clamp(1.3f - dep / 60.0f, 0.25f, 1.0f)) : postColor);
                }
            }
        } else {
            // Procedural fallback: a foreshortened road with scrolling
            // lane dashes, lamps, curbs and a speed trail.
            float phase = (Telemetry.lat / 520.0f) % 1.0f;
            // Phase comes from Telemetry.lat, so the dashes advance by one full spacing for each
            // 520 units of it.
            fillPaint.setColor(night ? 0xCCFFFFFF : 0xE6FFFFFF);
            float[] lanes = {-0.36f, 0.36f};
            for (int g = 0; g < 2; g++) {
                float side = lanes[g];
                for (int i = 0; i < 7; i++) {
                    // Seven dashes per side sit 1/7 apart in t, and the phase slides each one
                    // until it wraps into the next slot. Because depthOf is quadratic, the fixed
                    // 0.045 length in t gives longer dashes near the bottom.
                    float t0 = (i + phase) / 7f;
                    float t1 = t0 + 0.045f;
                    float y0 = depthOf(t0), y1 = depthOf(t1);
                    // Dashes starting below y 730 are off the 720-pixel frame. depthOf(t) = 730 at
                    // t ≈ 0.93, so the last slot drops out once the phase passes about 0.53.
                    if (y0 > 730f) continue;
                    // Half-widths grow with t, from 0.8 at the horizon to 7.8 at t = 1.
                    float w0 = 0.8f + t0 * 7.0f;
                    float w1 = 0.8f + t1 * 7.0f;
                    // Lanes sit at 36% of the road half-width on each side of the centre 640.
                    float cx0 = 640f + side * roadHalfWidth(y0);
                    float cx1 = 640f + side * roadHalfWidth(y1);
                    path.reset();
                    path.moveTo(cx0 - w0, y0);
                    path.lineTo(cx0 + w0, y0);
                    path.lineTo(cx1 + w1, y1);
                    path.lineTo(cx1 - w1, y1);
                    path.close();
                    // Alpha starts at 0.35 at the horizon, rises by 0.6 per unit of t and caps at
                    // 0.9 from t ≈ 0.92; t = 0.5 gives 0.65.
                    fillPaint.setColor(DrawUtils.withAlpha(night ? 0xFFE6E9F0 : 0xFFFFFFFF, 0.35f + t0 * 0.6f > 0.9f ? 0.9f : 0.35f + t0 * 0.6f));
                    c.drawPath(path, fillPaint);
                }
            }

            // Street lamps along both edges.
            phase = (Telemetry.lat / 900f) % 1.0f;
            // Five lamps per side, cycling once every 900 units of lat.
            for (int g = 0; g < 2; g++) {
                float side = g == 0 ? -1f : 1f;
                for (int i = 0; i < 5; i++) {
                    float t = (i + phase) / 5f;
                    float y = depthOf(t);
                    if (y > 760f) continue;
                    // Lamps closer to the horizon than t = 0.42 are skipped. The rest fade in over
                    // the next 0.16 of t so they do not pop into view; t = 0.5 gives a fade of
                    // 0.5.
                    if (t < 0.42f) continue;
                    float fade = Telemetry.clamp((t - 0.42f) / 0.16f, 0f, 1f);
                    // Placed just outside the road edge, at 1.12 half-widths plus 6 pixels from
                    // the centre line.
                    float cx = 640f + side * (6f + roadHalfWidth(y) * 1.12f);
                    // Pole height grows quadratically, from 8 at t 0 to 178 at t 1, and the night
                    // lamp head sits at the top, y - cH.
                    float cH = 8f + t * t * 170f;
                    int col = night ? 0xFF1C2440 : 0xFF4B5568;
                    DrawUtils.drawRoundRect(c, cx - (t + 0.6f), y - cH, t * 2f + 1.2f, cH, 1f, DrawUtils.withAlpha(col, fade));
                    if (night) {
                        float gr = 6f + 26f * t;
                        DrawUtils.drawGlow(cx, y - cH, gr, gr, DrawUtils.withAlpha(0x66FFE2B0, fade * 0.4f), c);
                        DrawUtils.drawDot(c, cx, y - cH, 1f + t * 3.5f, DrawUtils.withAlpha(0xFFFFF1D6, fade));
                    }
                }
            }

            // Curb posts at the road edges.
            phase = (Telemetry.lat / 300.0f) % 1.0f;
            for (int g = 0; g < 2; g++) {
                float side = g == 0 ? -1f : 1f;
                for (int i = 0; i < 9; i++) {
                    // Nine curb posts per side, cycling every 300 units of lat; posts with t below
                    // 0.3 are skipped.
                    float t = (i + phase) / 9.0f;
                    float y = depthOf(t);
                    if (y > 760f || t < 0.3f) continue;
                    float cx = 640f + side * 1.2f * roadHalfWidth(y);
                    // Height grows linearly with screen depth, 4 pixels plus 17% of the distance
                    // below the horizon: 4 + 0.17·300 = 55 at y 630.
                    float cH = 4.0f + (y - 330f) * 0.17f;
                    DrawUtils.drawRoundRect(c, cx - (0.5f + t * 1.6f), y - cH, 1.0f + t * 3.2f, cH, 0.5f,
                            night ? 0xFF3A4258 : 0xFF7D8591);
                }
            }

            // Speed trails that converge toward the horizon.
            float speed = Telemetry.speed;
            // Trails appear only above 10. Alpha rises with speed and caps at 0.7 from 63.
            if (speed > 10.0f) {
                float a = Telemetry.clamp(speed / 90f, 0.1f, 0.7f);
                for (int s = 0; s < 6; s++) {
                    float dir = (s % 2) == 0 ? -1f : 1f;
                    // Each of the six trails has its own period (380, 420, … 580 units of lat) and
                    // a 0.17 offset, so they do not move in step. Even indices run on the left and
                    // odd ones on the right.
                    float cyc = (Telemetry.lat / (380f + s * 40f) + s * 0.17f) % 1.0f;
                    float t0 = 0.2f + cyc * 0.8f;
                    // Each trail covers 0.12 of t, starting between 0.2 and 1.0, with the end
                    // capped at 1.05.
                    float y0 = depthOf(t0), y1 = depthOf(Math.min(1.05f, t0 + 0.12f));
                    float cx0 = 640f + dir * roadHalfWidth(y0) * 0.75f;
                    float cx1 = 640f + dir * roadHalfWidth(y1) * 0.75f;
                    // DrawUtils' shared stroke paint; its shader is cleared right after the line
                    // so later users of the paint are not left with this gradient.
                    Paint trail = DrawUtils.strokePaint;
                    trail.setShader(new LinearGradient(cx0, y0, cx1, y1,
                            new int[]{DrawUtils.withAlpha(0xFFFFFFFF, 0f), DrawUtils.withAlpha(0xFF000000 | ThemeColors.accentColor & 0xFFFFFF, a)}, null, Shader.TileMode.CLAMP));
                    // Trails thicken through their cycle, from 1.5 to 3 pixels.
                    trail.setStrokeWidth(1.5f + cyc * 1.5f);
                    c.drawLine(cx0, y0, cx1, y1, trail);
                    trail.setShader(null);
                }
            }
        }

        // Time + date.
        float tx = DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, scene.time, 32, 66, 40, primaryTextColor(night), FontLoader.soraWeight(200), null, 0.0f, 384);
        // The AM/PM text and everything after it is placed from the float the time label returns,
        // so a longer time pushes the separator and date to the right.
        tx += 32;
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (" " + scene.ampm), tx, 66, 13, secondaryTextColor(night), FontLoader.soraWeight(500), null, 0.0f, 384);
        // The separator is drawn 16 pixels left of the date column, i.e. 36 pixels past where the
        // AM/PM text starts.
        tx += 52;
        int separatorColor = night ? 0x33FFFFFF : 0x330A1220;
        DrawUtils.drawRoundRect(c, tx - 16.0f, 34.0f, 1.0f, 34.0f, 0.0f, separatorColor);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(scene.dateLong, 13, FontLoader.manropeWeight(700), 300), tx, 48, 13, primaryTextColor(night), FontLoader.manropeWeight(700), null, 0.0f, 384);
        String driver = scene.driverName;
        // With a blank driver name the greeting stands alone; otherwise the name is joined after
        // ", ".
        String greet = StringsKt.isBlank(driver) ? scene.greeting : Concat.joinWith(scene.greeting, ", ", driver);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(greet, 11, FontLoader.manropeWeight(600), 300), tx, 66, 11, secondaryTextColor(night), FontLoader.manropeWeight(600), null, 0.0f, 384);

        ui.drawButton("clock", 24f, 20f, 200.0f, 60.0f, new StudioVelocityAction(scene, 5));

        // Connection pill.
        Backdrops.drawPanel(c, ui, night, 1004, 24, 252, 48, 24, false);
        // The wifi icon dims to the secondary colour while scene.online is false.
        Icons.drawIcon(c, "wifi", 1032, 48, 17, scene.online ? primaryTextColor(night) : secondaryTextColor(night), 1.8f);
        float sx = 1054.0f;
        // Each LabelledValue here holds a Boolean in value and an int colour in tag; the casts
        // below depend on that.
        for (LabelledValue ch : CollectionsKt.listOf(
                new LabelledValue[]{new LabelledValue("GPS", scene.hasFix, 0xFF34D399), new LabelledValue("OBD", ObdConnector.isConnected(), ThemeColors.baseColor)})) {
            boolean on = (Boolean) ch.value;
            // Chips that are off use a grey dot with no glow, whatever their own colour.
            DrawUtils.drawDotWithGlow(c, sx + 8.0f, 48, 3.5f, on ? ((Number) ch.tag).intValue() : 0xFF64748B, on);
            DrawUtils.drawBoldLabelDefaults(c, ch.label, sx + 18.0f, 52.5f, on ? primaryTextColor(night) : secondaryTextColor(night), 11, null, 0.1f, 64);
            // The OBD chip is tappable.
            if (Intrinsics.areEqual(ch.label, "OBD")) {
                // The hit area is 64 wide from the chip's x. Chips advance by 66, so GPS sits at
                // 1054 and OBD at 1120.
                ui.drawButton("obd-chip", sx, 24f, 64.0f, 48.0f, new StudioVelocityAction(scene, 7));
            }
            sx += 66.0f;
        }

        // Settings.
        if (ui.isPressed("settings")) {
            // The highlight is a 42-pixel circle centred on the icon at (1231, 48).
            DrawUtils.drawPressed(c, 1210f, 27f, 42.0f, 42.0f, 21.0f, !night);
        }
        Icons.drawIcon(c, "settings", 1231, 48, 18, primaryTextColor(night), 1.9f);
        ui.drawButton("settings", 1206f, 20f, 50.0f, 56.0f, new StudioVelocityAction(scene, 8));
        // kmh drives both the dial fill and the printed digits.
        int kmh = scene.speed;
        // Speed fills the 240° dial up to 200 km/h and is clamped there. The digits still show the
        // real value. For 120 km/h, speedFactor is 0.6 and the sweep is 144°.
        float speedFactor = Telemetry.clamp(kmh / 200.0f, 0f, 1f);
        int lim = scene.limit;
        // Same 0–200 scale as the speed: a limit of 100 gives 0.5, putting its needle at 150 + 120
        // = 270°, straight up.
        float limitFactor = Telemetry.clamp(lim / 200.0f, 0f, 1f);

        // HERO SPEEDOMETER: a big arc gauge with the speed-limit badge
        // inside and the km/h label under the digits.
        DrawUtils.drawGlow(640f, 342.0f, 236.0f, 220.0f, night ? 0x80000000 : 0x290B1B33, c);
        // The card at (478, 156) with size 324 and corner 162 is a circle centred on (640, 318),
        // the centre every gauge element below uses.
        float gaugeSize = 162.0f * 2;
        DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), 478.0f, 156.0f, gaugeSize, gaugeSize, 162.0f,
                night ? new ButtonStyle(0x14FFFFFF, 0x05FFFFFF, 0x1AFFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0)
                        : new ButtonStyle(0x8CFFFFFF, 0x4DFFFFFF, 0x66FFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0));
        Paint gEdge = DrawUtils.fillPaint;
        // Radial shading over the dial face, centred 40 pixels above the dial centre; the shader
        // on the shared DrawUtils paint is cleared before the next gradient.
        gEdge.setShader(new RadialGradient(640f, 278.0f, 186.3f, night ? new int[]{0x33233A66, 0x8C050A16, 0xD9020409} : new int[]{0x40FFFFFF, 0x26FFFFFF, 0x4DB9C6D6}, new float[]{0f, 0.7f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(640f, 318.0f, 162.0f, gEdge);
        gEdge.setShader(null);
        gEdge.setShader(new LinearGradient(0, 156.0f, 0, 285.6f, new int[]{night ? 0x1FFFFFFF : 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        // Highlight oval over the upper face: x 640 ± 129.6 (0.8 of the radius), fading out
        // downward.
        c.drawOval(510.4f, 162.48001f, 769.6f, 298.56f, gEdge);
        gEdge.setShader(null);
        Paint rimP = DrawUtils.strokePaint;
        rimP.setShader(new LinearGradient(0, 156.0f, 0, 480.0f, new int[]{night ? 0xD9FFFFFF : 0xFFFFFFFF, night ? 0x1AFFFFFF : 0x4D7A8799}, null, Shader.TileMode.CLAMP));
        rimP.setStrokeWidth(2.4f);
        c.drawCircle(640f, 318.0f, 162.0f, rimP);
        rimP.setShader(null);
        // A thin inner ring at radius 155, just inside the 162 rim.
        DrawUtils.drawRing(640f, 318.0f, 155.0f, 1f, night ? 0x14FFFFFF : 0x1A0A1220, c);

        // Dial ticks every 10 km/h, labels every 40.
        int last = ProgressionUtilKt.getProgressionLastElement(0, 200, 10);
        boolean alertOn = scene.alertOn;
        if (last >= 0) {
            int tv = 0;
            while (true) {
                // Speed maps to an angle measured clockwise from the positive x axis, with y
                // pointing down. 0 sits at 150° (lower left), 100 at 270° (top) and 200 at 390° =
                // 30° (lower right).
                double ang = Math.toRadians(tv * 240.0f / 200.0f + 150.0f);
                // Every 20 km/h is a major tick, 12 pixels long and thicker; the others are 6.
                boolean major = (tv % 20) == 0;
                float r0 = 150.0f - (major ? 12.0f : 6.0f);
                Paint p = DrawUtils.strokePaint;
                // With the alert on, ticks above the limit turn red, stronger on major ticks.
                p.setColor(tv > lim && alertOn ? DrawUtils.withAlpha(0xFFF87171, (major ? 0.7f : 0.35f)) : (night ? (major ? 0xCCFFFFFF : 0x59FFFFFF) : (major ? 0xCC0A1220 : 0x590A1220)));
                p.setStrokeWidth(major ? 2.0f : 1.2f);
                double r1 = 150.0f;
                float x1 = (float) (Math.cos(ang) * r1) + 640.0f;
                float y1 = (float) (r1 * Math.sin(ang)) + 318.0f;
                c.drawLine(x1, y1, 640.0f + (float) (Math.cos(ang) * r0), 318.0f + (float) (Math.sin(ang) * r0), p);
                // Numbers at 0, 40, … 200 sit at radius 122, inside the ticks, shifted 4 pixels
                // down from the angle point.
                if (major && (tv % 40) == 0) {
                    String num = String.valueOf(tv);
                    double lr = 122.0f;
                    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, num, 640.0f + (float) (Math.cos(ang) * lr), (float) (Math.sin(ang) * lr) + 318.0f + 4.0f, 11, secondaryTextColor(night), FontLoader.soraWeight(500), Paint.Align.CENTER, 0.0f, 256);
                }
                // The test comes after drawing, so the last value, 200, is drawn before the loop
                // ends.
                if (tv == last) {
                    break;
                }
                tv += 10;
            }
        }
        // Quiet track + live sweep arc + leading dot.
        drawArcGauge(c, 150.0f, 240.0f, 7.0f, !night ? 0x140A1220 : 0x14FFFFFF);
        // Amber while speeding; otherwise the same colour accentColor returns.
        int accent = scene.isSpeeding() ? 0xFFF59E0B : (night ? ThemeColors.accentColor : ThemeColors.shadowColor);
        float sweep = 240.0f * speedFactor;
        // Three stacked strokes, 30, 18 and 9 wide at falling alpha, build a soft glow under the
        // solid 9-pixel arc.
        drawArcGauge(c, 150.0f, sweep, 30.0f, DrawUtils.withAlpha(accent, 0.08f));
        drawArcGauge(c, 150.0f, sweep, 18.0f, DrawUtils.withAlpha(accent, 0.16f));
        drawArcGauge(c, 150.0f, sweep, 9.0f, accent);
        // Over-limit: a red overlay arc spanning only the sweep past
        // the limit.
        if (scene.isSpeeding()) {
            float limSweep = 240.0f * limitFactor;
            // Starts at the limit's angle and covers the rest of the sweep. Limit 100 and speed
            // 130 give limSweep 120 and sweep 156, so the red arc runs from 270° over 36°. A
            // non-positive remainder draws nothing because drawArcGauge returns early.
            drawArcGauge(c, 150.0f + limSweep, sweep - limSweep, 9.0f, 0xFFF87171);
        }
        if (speedFactor > 0) {
            // Radius 186 is the arc's centre line (drawArcGauge's oval spans 454–826 around 640,
            // 318), so the dot rides the end of the sweep. It is skipped at speedFactor 0, where
            // no arc is drawn.
            double ea = Math.toRadians(150.0f + sweep);
            double er = 186.0f;
            float ex = 640.0f + (float) (Math.cos(ea) * er), ey = 318.0f + (float) (Math.sin(ea) * er);
            DrawUtils.drawGlow(ex, ey, 30.0f, 30.0f, DrawUtils.withAlpha(scene.isSpeeding() ? 0xFFF87171 : accent, 0.5f), c);
            DrawUtils.drawDot(c, ex, ey, 5.5f, 0xFFFFFFFF);
        }
        // Limit needle on the arc.
        if (alertOn) {
            double la = Math.toRadians(240.0f * limitFactor + 150.0f);
            Paint needle = DrawUtils.strokePaint;
            needle.setColor(0xFFF87171);
            needle.setStrokeWidth(3.0f);
            double li = 177.0f;
            double lo = 197.0f;
            // The needle runs radially from 177 to 197, crossing the arc's centre line at 186 by
            // about 10 pixels on each side.
            c.drawLine((float) (Math.cos(la) * li) + 640.0f, 318.0f + (float) (Math.sin(la) * li), (float) (Math.cos(la) * lo) + 640.0f, 318.0f + (float) (Math.sin(la) * lo), needle);
        }
        // Limit sign in the center.
        DrawUtils.INSTANCE.drawNumberBadge(c, 640f, 238.0f, 38.0f, scene.limit);
        // Hero speed digits.
        if (scene.isSpeeding()) {
            int flash = 0xFFFCD34D;
            // While speeding, the digits use one flat colour.
            DrawUtils.drawLabel(c, String.valueOf(kmh), 640f, 360.0f, 104.0f, (flash), FontLoader.soraWeight(200), Paint.Align.CENTER, (-0.03f));
        } else {
            // Vertical gradient digits.
            String digits = String.valueOf(kmh);
            Typeface digitFace = FontLoader.soraWeight(200);
            Paint.Align align = Paint.Align.CENTER;
            int top = night ? 0xFFFFFFFF : 0xFF0A1220;
            int bottom = night ? 0xFF9AA6B8 : 0xFF475569;
            // DrawUtils' shared text paint. Its shader and letter spacing are reset afterwards,
            // since later labels would otherwise inherit the gradient and tight spacing.
            Paint tp = DrawUtils.textPaint;
            tp.setTextSize(104.0f);
            tp.setTypeface(digitFace);
            tp.setTextAlign(align);
            tp.setLetterSpacing(-0.03f);
            // Opaque white, so the paint's alpha does not dim the gradient.
            tp.setColor(-1);
            // The gradient runs from y 282 down to the baseline at 360, roughly the height of the
            // 104-size digits.
            tp.setShader(new LinearGradient(0.0f, 282.0f, 0.0f, 360.0f, top, bottom, Shader.TileMode.CLAMP));
            c.drawText(digits, 640.0f, 360.0f, tp);
            tp.setShader(null);
            tp.setLetterSpacing(0.0f);
        }
        DrawUtils.drawBoldLabel(c, "KM/H", 640f, 388.0f, accentColor(night), 11.0f, Paint.Align.CENTER, 0.3f);
        String avg = Strings.format("avg %d", scene.avgSpeed);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (scene.heading + "  \u00b7  " + avg), 640f, 430.0f, 11, secondaryTextColor(night), FontLoader.manropeWeight(600), (Paint.Align.CENTER), 0.0f, 256);

        // The whole dial area is one button, registered after its content.
        ui.drawButton("gauge", 478.0f, 156.0f, gaugeSize, gaugeSize, new StudioVelocityAction(scene, 6));

        // Navigation card under the gauge.
        drawNavCard(c, scene, ui, night);

        // Weather.
        Backdrops.drawPanel(c, ui, night, 956, 104, 300, 140, 30, false);
        HudRenderer.drawWeatherIcon(c, scene.wKind, scene.wDay, 1018.0f, 170.0f, 70.0f, !night);
        // A failed weather fetch shows a neutral placeholder.
        boolean weatherOk = scene.wOk;
        // Without a usable fetch, the temperature shows "--°" and the high, low and description
        // lines are left out; the place name is still drawn.
        String tempText = weatherOk ? (scene.wTemp + "\u00b0") : "--\u00b0";
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, tempText, 1068.0f, 186, 50, primaryTextColor(night), FontLoader.soraWeight(200), null, 0.0f, 384);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(scene.wPlace, 13, FontLoader.manropeWeight(700), 260), 980.0f, 222, 13, primaryTextColor(night), FontLoader.manropeWeight(700), null, 0.0f, 384);
        if (weatherOk) {
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, ("H " + scene.wHi + "\u00b0"), 1232.0f, 160, 13, primaryTextColor(night), FontLoader.soraWeight(500), Paint.Align.RIGHT, 0.0f, 256);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, ("L " + scene.wLo + "\u00b0"), 1232.0f, 184, 13, secondaryTextColor(night), FontLoader.soraWeight(500), Paint.Align.RIGHT, 0.0f, 256);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(scene.wDesc, 11, FontLoader.manropeWeight(600), 110), 1232.0f, 222, 11, secondaryTextColor(night), FontLoader.manropeWeight(600), Paint.Align.RIGHT, 0.0f, 256);
        }

        // Music.
        CardData info = HudRenderer.buildCardInfo(scene);
        // info is built once and shared by the badge, texts, progress bar, button action and
        // transport controls.
        Backdrops.drawPanel(c, ui, night, 956, 260, 300, 236, 30, false);
        HudRenderer.drawSourceBadge(c, info, 974.0f, 278.0f, 72.0f, 18.0f, new int[]{ThemeColors.accentColor, ThemeColors.baseColor, ThemeColors.labelColor, 0xFF0B0D14});
        ui.drawButton("music-open", 968f, 272.0f, 276.0f, 84.0f, new PanelAction(scene, info, 5));
        DrawUtils.drawBoldLabelDefaults(c, DrawUtils.INSTANCE.ellipsize(info.label, 10, FontLoader.manropeWeight(800), 174), 1060.0f, 298, accentColor(night), 10, null, 0.16f, 64);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(info.title, 16, FontLoader.manropeWeight(800), 176), 1060.0f, 322, 16, primaryTextColor(night), FontLoader.manropeWeight(800), null, 0.0f, 384);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(info.subtitle, 12, FontLoader.manropeWeight(500), 176), 1060.0f, 342, 12, secondaryTextColor(night), FontLoader.manropeWeight(500), null, 0.0f, 384);
        DrawUtils.drawProgressBar(c, 976.0f, 378.0f, 260.0f, info.weight, 3.0f, night ? 0x1FFFFFFF : 0x1F0A1220, ThemeColors.baseColor, DrawUtils.withAlpha(ThemeColors.baseColor, 0.6f));
        // extra and detail are drawn only when detail has text, extra left-aligned at 976 and
        // detail right-aligned at 1236.
        if (info.detail.length() > 0) {
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, info.extra, 976.0f, 398, 10, secondaryTextColor(night), FontLoader.soraWeight(500), null, 0.0f, 384);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, info.detail, 1236.0f, 398, 10, secondaryTextColor(night), FontLoader.soraWeight(500), Paint.Align.RIGHT, 0.0f, 256);
        }
        // Transport controls for the active card.
        int baseRgb = ThemeColors.baseColor & 0xFFFFFF;
        // The controls are centred on the music card at 956 + 150 = 1106, and they receive
        // Scene.copy(scene, info.enabled) rather than scene itself.
        HudRenderer.drawTransportControls(c, ui, Scene.copy(scene, info.enabled), 300 / 2.0f + 956.0f, 446.0f, 16.0f, 54.0f, primaryTextColor(night), 0xE6000000 | baseRgb, 0xFF04101F, 0, 0x40000000 | baseRgb, "v");

        // Drawn after the panels, so the dock paints over anything that overlaps it.
        drawBottomBar(c, scene, ui, night);
        // Alerts last, over the bottom bar.
        HudRenderer.drawAlerts(c, ui, scene, 640f, 96.0f, !night);
    }

    @Override
    public final Boolean getWallpaperLight() {
        return null;
    }

    @Override
    public final String backgroundKey(Scene scene) {
        int base = ThemeColors.baseColor;
        // drawBackground reads scene.night and ThemeColors.baseColor, and this key changes with
        // both: "velocity4-true-" followed by the base colour as a decimal int.
        return "velocity4-" + scene.night + "-" + base;
    }

    @Override
    public final void drawBackground(Canvas c, Scene scene) {
        boolean night = scene.night;
        // When the scene image draws, only a vignette goes over it, stronger at night (0.35) than
        // by day (0.12); the procedural sky, city and road below are skipped.
        if (SceneLoader.drawScene(c, night ? "velocity_night" : "velocity_day")) {
            Backdrops.drawVignette(c, !night ? 0.12f : 0.35f);
            return;
        }
        // Two local paints: sky for plain and gradient fills, sp for blurred shapes drawn through
        // mask filters.
        Paint sky = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
        sky.setShader(new LinearGradient(0, -300, 0, 330, night ? new int[]{0xFF010208, 0xFF040A1C, 0xFF0C1736, 0xFF26284A} : new int[]{0xFF2B66C4, 0xFF5D95DE, 0xFFA9CBF0, 0xFFE9F1F8}, new float[]{0f, 0.45f, 0.8f, 1f}, Shader.TileMode.CLAMP));
        // The rect reaches far past both sides of the area centred on 640, and down to y 331, one
        // pixel past the horizon, so no gap shows at 330.
        c.drawRect(-600f, -300f, 1880f, 331f, sky);
        sky.setShader(null);
        // Sky.
        Ref.IntRef rng = new Ref.IntRef();
        // The fixed seed makes every random draw below repeat on each call, so the backdrop comes
        // out the same every time. Adding or removing a nextRandom call shifts all later values.
        rng.element = 41;
        if (night) {
            // Each star takes four draws: y, alpha jitter, x, radius. Alpha fades with height: the
            // factor is 1 at y -100 and 1 - 340/440 ≈ 0.23 at y 240.
            for (int i = 0; i < 150; i++) {
                float y = -100.0f + nextRandom(rng) * 340.0f;
                sky.setColor(DrawUtils.withAlpha(0xFFDDE6FF, (1f - (y + 100.0f) / 440.0f) * (0.25f + nextRandom(rng) * 0.6f)));
                c.drawCircle(-200.0f + nextRandom(rng) * 1680.0f, y, 0.4f + nextRandom(rng) * 0.9f, sky);
            }
            // Two wide blurred ovals around the horizon: an orange-tinted one and one in the theme
            // base colour at alpha 0x2E.
            sp.setMaskFilter(new BlurMaskFilter(120, BlurMaskFilter.Blur.NORMAL));
            sp.setColor(0x47FF9A55);
            c.drawOval(-100f, 220.0f, 1380f, 400.0f, sp);
            sp.setColor((0x2E << 24) | (ThemeColors.baseColor & 0xFFFFFF));
            c.drawOval(240f, 240.0f, 1040f, 370.0f, sp);
        } else {
            // By day: a blurred sun glow at (1060, 40), seven clouds, then a white haze band from
            // 280 to 340 across the horizon.
            sp.setMaskFilter(new BlurMaskFilter(140, BlurMaskFilter.Blur.NORMAL));
            sp.setColor(0x99FFF3D6);
            c.drawCircle(1060f, 40.0f, 160f, sp);
            sp.setMaskFilter(new BlurMaskFilter(26, BlurMaskFilter.Blur.NORMAL));
            for (int i = 0; i < 7; i++) {
                // Each cloud is two ovals built from x, y and width cw: a flat base 0.2·cw tall
                // and an offset puff above it.
                float x = -100f + nextRandom(rng) * 1480.0f, y = 60f + nextRandom(rng) * 170.0f, cw = 160f + nextRandom(rng) * 260.0f;
                sp.setColor(DrawUtils.withAlpha(0xFFFFFFFF, 0.35f + nextRandom(rng) * 0.3f));
                c.drawOval(x - cw / 2, y - cw * 0.1f, x + cw / 2, y + cw * 0.1f, sp);
                c.drawOval(x - cw * 0.25f, y - cw * 0.17f, x + cw * 0.2f, y + cw * 0.06f, sp);
            }
            sp.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.NORMAL));
            sp.setColor(0xB3FFFFFF);
            c.drawRect(-600f, 280.0f, 1880f, 340.0f, sp);
        }
        // Clears the blur so later uses of sp start unblurred.
        sp.setMaskFilter(null);

        sky.setColor(night ? 0xFF0B1230 : 0xFFA4B8D2);
        // Distant hill silhouette, closed along y 330.
        c.drawPath(PathParser.parsePath("M-600 330 L-600 296 L-300 284 L-80 262 L120 288 L300 258 L470 292 L640 300 L820 286 L1000 256 L1180 288 L1380 270 L1880 300 L1880 330 Z"), sky);
        // Buildings.
        int buildingColor = night ? 0xFF050816 : 0xFF93A7C2;
        float bx = -600f;
        // Buildings are laid side by side from -600 to 1880, each w wide with a random 0–6 pixel
        // gap.
        while (bx < 1880.0f) {
            float w = 10.0f + nextRandom(rng) * 26.0f;
            float distFromCenter = Math.abs(bx - 640f);
            // near is 1 at the centre line and 0 from 1300 pixels away. With 0.35 added, central
            // buildings reach up to 1.35 times the base height and far ones 0.35 times.
            float near = 1f - Telemetry.clamp(distFromCenter / 1300.0f, 0f, 1f);
            // Multiplying two draws skews heights toward the short end; the tallest possible is (3
            // + 46)·1.35 ≈ 66.
            float hgt = (3.0f + nextRandom(rng) * nextRandom(rng) * 46.0f) * (near + 0.35f);
            // Drawn one pixel narrower than w and one pixel taller, so neighbours stay separate
            // and each base overlaps the horizon.
            DrawUtils.drawRoundRect(c, bx, 330.0f - hgt, w - 1f, hgt + 1f, 0, buildingColor);
            if (night && hgt > 10.0f) {
                // Windows form a grid every 3.6 pixels down and 3.4 across, each lit with
                // probability 0.34; lit ones take a second draw for brightness.
                for (float wy = 330.0f - hgt + 3.0f; wy < 328.0f; wy += 3.6f) {
                    for (float wx = bx + 2.0f; wx < bx + w - 3.0f; wx += 3.4f) {
                        if (nextRandom(rng) < 0.34f) {
                            DrawUtils.drawRoundRect(c, wx, wy, 1.4f, 1.4f, 0, DrawUtils.withAlpha(0xFFFFD9A3, 0.35f + nextRandom(rng) * 0.5f));
                        }
                    }
                }
            }
            // By day the && stops before nextRandom, so no draw is used here. Building widths and
            // heights therefore come from different draws by day and by night.
            if (night && nextRandom(rng) < 0.08f && hgt > 18.0f) {
                DrawUtils.drawDot(c, bx + w / 2, 330.0f - hgt - 2.0f, 1.2f, 0xCCFF4D4D);
            }
            bx += w + nextRandom(rng) * 6.0f;
        }
        sky.setShader(new LinearGradient(0, 330, 0, 720, new int[]{night ? 0xFF05070F : 0xFF8C9A82, night ? 0xFF010204 : 0xFF56634F}, null, Shader.TileMode.CLAMP));
        // Ground fill below the horizon, down to 1020, where the road also ends.
        c.drawRect(-600f, 330.0f, 1880f, 1020.0f, sky);
        sky.setShader(null);

        // Road: foreshortened trapezoid.
        Path road = new Path();
        // The road top is 20 wide at the horizon. The bottom half-width is roadHalfWidth(1020) ≈
        // 1372, so the base runs from about -732 to 2012.
        road.moveTo(630f, 330.0f);
        road.lineTo(650f, 330.0f);
        road.lineTo(roadHalfWidth(1020.0f) + 640f, 1020.0f);
        road.lineTo(640f - roadHalfWidth(1020.0f), 1020.0f);
        road.close();
        sky.setShader(new LinearGradient(0, 330, 0, 720, new int[]{night ? 0xFF0E1220 : 0xFF7C828E, night ? 0xFF1A1E2A : 0xFF3F444E}, null, Shader.TileMode.CLAMP));
        c.drawPath(road, sky);
        sky.setShader(null);

        // Road texture (grain + soft lane sheen).
        c.save();
        // Grain, lane sheen and light pools are clipped to the road; the restore below removes the
        // clip before the edge lines.
        c.clipPath(road);
        Backdrops.drawGrain(c, 330f, 700, night ? 70 : 90);
        // Four darker blurred bands run from the horizon down the road, at ±0.1 and ±0.62 of its
        // half-width.
        for (float lx : new float[]{-0.62f, -0.1f, 0.1f, 0.62f}) {
            Path lane = new Path();
            // The horizon half-width is 10, so lx scales the road's top width just as
            // roadHalfWidth(1020)·lx scales its bottom.
            float lx0 = lx * 10.0f + 640f;
            lane.moveTo(lx0, 330.0f);
            lane.lineTo(lx0 + 1.0f, 330.0f);
            // Each band is 120 pixels wide at y 1020 and 1 pixel wide at the horizon.
            lane.lineTo(640f + roadHalfWidth(1020.0f) * lx + 60f, 1020.0f);
            lane.lineTo(640f + roadHalfWidth(1020.0f) * lx - 60f, 1020.0f);
            lane.close();
            sp.setMaskFilter(new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL));
            sp.setColor(night ? 0x26000000 : 0x1F000000);
            c.drawPath(lane, sp);
        }
        // Soft light pools on the road at night.
        if (night) {
            sp.setMaskFilter(new BlurMaskFilter(80, BlurMaskFilter.Blur.NORMAL));
            sp.setColor(0x38FFF2D9);
            c.drawOval(180f, 520.0f, 1100f, 900.0f, sp);
            sp.setColor(0x24FFF6E6);
            c.drawOval(420f, 440.0f, 860f, 700.0f, sp);
        }
        sp.setMaskFilter(null);
        c.restore();

        // Road edge lines and shoulders.
        for (Number side : CollectionsKt.listOf(new Float[]{-1.0f, 1.0f})) {
            float s = side.floatValue();
            Path sh = new Path();
            // Edge line between 93% and 95.5% of the road half-width on each side, so it narrows
            // to 0.25 pixel at the top.
            sh.moveTo(640f + s * 10.0f * 0.93f, 330.0f);
            sh.lineTo(640f + s * 10.0f * 0.955f, 330.0f);
            sh.lineTo(640f + s * roadHalfWidth(1020.0f) * 0.955f, 1020.0f);
            sh.lineTo(640f + s * roadHalfWidth(1020.0f) * 0.93f, 1020.0f);
            sh.close();
            sky.setColor(night ? 0xC7E8ECF4 : 0xF2FFFFFF);
            c.drawPath(sh, sky);

            sh = new Path();
            // Shoulder from 14 pixels off centre at the horizon out to 1.2 half-widths. Its last
            // two points, at y 1020 and 950, give it a slanted lower edge.
            sh.moveTo(640f + s * 14.0f, 329.5f);
            sh.lineTo(640f + s * 14.0f, 330.5f);
            sh.lineTo(640f + s * roadHalfWidth(1020.0f) * 1.2f, 1020.0f);
            sh.lineTo(640f + s * roadHalfWidth(1020.0f) * 1.2f, 950.0f);
            sh.close();
            sky.setShader(new LinearGradient(0, 330, 0, 720, new int[]{night ? 0xFF2A3146 : 0xFFC9CED6, night ? 0xFF4A5268 : 0xFF8D939E}, null, Shader.TileMode.CLAMP));
            c.drawPath(sh, sky);
            sky.setShader(null);
            // At night the same shoulder is overdrawn with a blurred tint of the base colour at
            // alpha 0x1A.
            if (night) {
                sp.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                sp.setColor((0x1A << 24) | (ThemeColors.baseColor & 0xFFFFFF));
                c.drawPath(sh, sp);
                sp.setMaskFilter(null);
            }
        }
        // Horizon glow.
        sky.setShader(new LinearGradient(-600f, 0, 1880f, 0, new int[]{0x00FFFFFF, night ? 0x59FFD9B0 : 0x99FFFFFF, 0x00FFFFFF}, new float[]{0.2f, 0.5f, 0.8f}, Shader.TileMode.CLAMP));
        // A 1.3-pixel strip along the horizon, brightest at the centre; the stops at 0.2 and 0.8
        // leave the outer fifths of -600..1880 fully transparent.
        c.drawRect(-600f, 329.5f, 1880f, 330.8f, sky);
        sky.setShader(null);

        Backdrops.drawGrain(c, -300, 1320, night ? 18 : 14);
        Backdrops.drawVignette(c, (night ? 0.55f : 0.22f));
    }

    @Override
    public final boolean isAnimating() {
        // Always true, since the road markings in draw move with telemetry values.
        return true;
    }

    /**
     * Draws one arc of the gauge ring, with angles in degrees clockwise from the positive x axis.
     * draw stacks several calls with the same start to build the track, glow, live sweep and
     * over-limit overlay; a non-positive sweep draws nothing, as at zero speed.
     */
    public final void drawArcGauge(Canvas c, float startDeg, float sweep, float stroke, int color) {
        if (sweep <= 0f) return;
        RectF oval = arcBounds;
        // Circle of radius 186 around the gauge centre (640, 318), which lies outside the
        // 162-radius disc draw puts there.
        oval.set(454.0f, 132.0f, 826.0f, 504.0f);
        Paint paint = strokePaint;
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        // useCenter false gives an open stroke rather than a wedge.
        c.drawArc(oval, startDeg, sweep, false, paint);
    }

    /**
     * Projects a world x offset at a given depth to a screen x around the centre 640: wx 1.75 at
     * depth 20 gives 640 + 914·1.75/20 ≈ 720.
     */
    public final float perspectiveX(float wx, float depth) {
        return focalLength * wx / depth + 640f;
    }
}
