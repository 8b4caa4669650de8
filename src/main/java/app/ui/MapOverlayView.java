/*
 * Draws navigation UI over the map in a fixed 1280x720 design space that is scaled and centred
 * into the view, with the layout chosen by NavGuidance.state: "active" gets the turn banner,
 * speedometer and ETA strip, "routing" and "preview" get the search bar plus a loading or route
 * card, and any other state gets the search bar, chips and recent places. Every draw call also
 * records a Hotspot, so onDraw rebuilds hitAreas each frame and onTouchEvent hit-tests against the
 * last frame drawn, using the scale and offsets onDraw stored. The pressed Hotspot links the two:
 * touch sets it, drawing highlights whatever has the same id.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.lanneno.launcher.MainActivity;

import app.obd.ConnectTask;
import app.obd.NavGuidance;
import app.obd.PlaceResult;
import app.obd.PlaceSearch;
import app.obd.PlaybackTracker;
import app.obd.RoutePath;
import app.obd.SpeechManager;
import app.obd.Strings;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import launcher.map.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * Overlay drawn over the map: instruction banner and ETA strip while navigating,
 * search bar and quick chips otherwise, routing / route preview sheets, recent
 * places, and a right-side button stack. Handles its own touch hit-testing and
 * redraws once a second while there is something live to show.
 */
public final class MapOverlayView extends View {

    /**
     * Source of night mode, current speed, speed limit and map-follow state, all read on every
     * frame.
     */
    public final MainActivity activity;
    /**
     * Hotspots in draw order; later entries are drawn on top and are checked first in
     * onTouchEvent, so the order of draw calls decides which of two overlapping areas takes a tap.
     */
    public final ArrayList hitAreas = new ArrayList();
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; highlighting matches by id, so it survives
     * hitAreas being rebuilt during the press.
     */
    public Hotspot pressed;
    /**
     * Written by onDraw and read by onTouchEvent to undo the canvas transform; before the first
     * draw they stay 1, 0, 0, so touches map one to one.
     */
    public float scale = 1f, offsetX, offsetY;
    /**
     * Two fixed panel palettes; panelColors picks one per frame from the activity's night mode.
     */
    public final ButtonStyle nightColors = new ButtonStyle(-351596256, -435745769, 452984831, 1207959551, 352321535, 1493172224);
    public final ButtonStyle dayColors = new ButtonStyle(-167772161, -336267269, 1090519039, -1, 436867616, 856298016);

    /**
     * The view starts GONE, so it draws nothing and gets no touches until some other code makes it
     * visible.
     */
    public MapOverlayView(MainActivity context, MainActivity activity) {
        super(context);
        this.activity = activity;
        setVisibility(GONE);
    }

    // ---- helpers -----------------------------------------------------------
    public final int textColor()      { return activity.getNightMode() ? 0xfff8fafc : 0xff0a1220; }
    public final ButtonStyle panelColors() {
        return activity.getNightMode() ? nightColors : dayColors;
    }
    public final int secondaryTextColor() {
        return activity.getNightMode() ? 0xff94a3b8 : 0xff475569; // slate-400 / slate-600
    }
    /**
     * Compares the pressed id with the given one; with nothing pressed this is only true for a
     * null id, and every caller here passes a literal id.
     */
    public final boolean isHighlighted(String id) {
        Hotspot current = pressed;
        return Objects.equals(current != null ? current.id : null, id);
    }

    /** Circular action button with gradient (primary) or panel background and highlight state. */
    public final void drawCircleButton(Canvas c, String id, String icon, float cx, float cy, Function0 act, boolean primary) {
        // Primary buttons get a glow and a gradient circle of radius 30; others get a 60x60 styled
        // card with corner radius 30, which also draws as a circle.
        if (primary) {
            // Keeps the theme base RGB and replaces its alpha with 0x4d, about 30 percent.
            DrawUtils.drawGlow(cx, cy, 45f, 45f, 0x4d000000 | (ThemeColors.baseColor & 0xffffff), c);
            Paint p = DrawUtils.fillPaint;
            p.setShader(new LinearGradient(cx - 30, cy - 30, cx + 30, cy + 30,
                new int[]{ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, 30f, p);
            // fillPaint is shared, so the shader must be cleared or later fills would reuse this
            // gradient.
            p.setShader(null);
        } else {
            DrawUtils.INSTANCE.drawStyledCard(c, null, cx - 30f, cy - 30f, 60f, 60f, 30f, panelColors());
        }
        if (isHighlighted(id)) {
            DrawUtils.drawDot(c, cx, cy, 30f, 0x26ffffff);
        }
        Icons.drawIcon(c, icon, cx, cy, 24f, primary ? 0xff04101f : textColor(), 2.1f);
        // The hit area is the 60x60 square around the centre, so taps in its corners, outside the
        // circle, still count.
        addHitArea(id, cx - 30f, cy - 30f, 60f, 60f, act);
    }

    /**
     * Converts x, y, width and height into the left, top, right and bottom that RectF expects.
     */
    public final void addHitArea(String id, float x, float y, float w, float h, Function0 act) {
        hitAreas.add(new Hotspot(id, new RectF(x, y, x + w, y + h), act));
    }

    @Override public final void onDraw(Canvas c) {
        // Fit the 1280x720 design canvas into the view, centred
        scale = Math.min(getWidth() / 1280f, getHeight() / 720f);
        // The scale is the smaller of the two axis ratios, and the spare space is split evenly.
        // For example, a 1920x720 view gives scale min(1.5, 1) = 1 and offsetX (1920 - 1280) / 2 =
        // 320, so the design sits centred with 320 px bars on each side.
        offsetX = (getWidth() - scale * 1280f) / 2f;
        offsetY = (getHeight() - scale * 720f) / 2f;
        // Paired with the restore after the state switch, so the transform does not leak into
        // drawing outside this view.
        c.save();
        c.translate(offsetX, offsetY);
        c.scale(scale, scale);
        // Must be cleared before drawing, because every draw helper below appends its own area
        // again.
        hitAreas.clear();

        // Read once here; the redraw check at the end of onDraw reads the state again.
        final String s = NavGuidance.state;

        // ---- banner instruction card ----
        if (s.equals("active")) {
            // Banner card at the top left in design units, with its glow centred on the card.
            float bx = 24f, by = 20f, bw = 600f, bh = 118f;
            DrawUtils.drawGlow(bx + bw / 2f, by + bh / 2f, 330f, 82.6f, 0x26000000 | (ThemeColors.baseColor & 0xffffff), c);
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, bx, by, bw, bh, 30f,
                new LinearGradient(bx, by, bx + bw, by + bh,
                    new int[]{-233948580, -234217667}, null, Shader.TileMode.CLAMP));
            DrawUtils.drawOutlineRect(c, bx, by, bw, bh, 30f, 0x66000000 | (ThemeColors.accentColor & 0xffffff), 1.5f);

            // icon tile with accent gradient
            float tx = bx + 18f, ty = by + 18f, ts = 82f;
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, tx, ty, ts, ts, 24f,
                new LinearGradient(tx, ty, tx + ts, ty + ts,
                    new int[]{ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
            HudRenderer.drawTurnIcon(tx + ts / 2f, ty + ts / 2f, 52f, 3f, -16510945, c);

            // title & sub info
            String road = PlaybackTracker.turnDistance.length() == 0 ? "\u2014" : PlaybackTracker.turnDistance;
            // Turn distance in large type; an empty value shows an em dash instead of a blank.
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, road, tx + ts + 22f, ty + 44f, 40f, 0xffffffff, FontLoader.soraWeight(400), null, 0f, 384);
            // Turn text is cut to fit 450 units beside the icon tile.
            String sub = DrawUtils.INSTANCE.ellipsize(PlaybackTracker.turnText, 17f, FontLoader.manropeWeight(700), 450f);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, sub, tx + ts + 24f, ty + 76f, 17f, -2233345, FontLoader.manropeWeight(700), null, 0f, 384);

            // speedometer disk
            DrawUtils.drawDot(c, 84f, 640f, 44f, activity.getNightMode() ? -351596256 : -167772161);
            // The ring, and the speed text below it, switch to a warning colour only when speed is
            // strictly above the limit; equal speed keeps normal colours.
            DrawUtils.drawRing(84f, 640f, 44f, 3f, activity.getSpeed() > activity.getLimit() ? -680437 : (ThemeColors.baseColor & 0xffffff) | 0x99000000, c);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, String.valueOf(activity.getSpeed()), 84f, 650f, 30f, activity.getSpeed() > activity.getLimit() ? -680437 : textColor(), FontLoader.soraWeight(500), Paint.Align.CENTER, 0f, 256);
            DrawUtils.drawBoldLabelDefaults(c, "KM/H", 84f, 668f, secondaryTextColor(), 8f, Paint.Align.CENTER, 0f, 128);

            // speed limit badge
            DrawUtils.INSTANCE.drawNumberBadge(c, 148f, 610f, 36f, activity.getLimit());
        } else {
            // Idle / routing / preview state search bar
            drawCircleButton(c, "close", "back", 52f, 52f, new ChangeFormatTask(this, 13), false);

            DrawUtils.INSTANCE.drawStyledCard(c, null, 96f, 22f, 560f, 60f, 30f, panelColors());
            // The press overlay is drawn after the card so it tints the card's fill.
            if (isHighlighted("search")) {
                DrawUtils.drawPressed(c, 96f, 22f, 560f, 60f, 30f, !activity.getNightMode());
            }
            Icons.drawIcon(c, "search", 128f, 52f, 20f, ThemeColors.baseColor, 2.2f);
            PlaceResult dest0 = NavGuidance.destination;
            // Falls back to the translated placeholder when there is no destination or its name is
            // null. The colour below checks only that a destination exists, so a destination with
            // a null name shows the placeholder in primary text colour.
            String label = dest0 != null && dest0.name != null ? dest0.name : Strings.translate("Search a place or address");
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(label, 17f, FontLoader.manropeWeight(700), 420f), 154f, 59f, 17f, NavGuidance.destination != null ? textColor() : secondaryTextColor(), FontLoader.manropeWeight(700), null, 0f, 384);
            // The hit width of 504 stops at x = 600, where the mic area starts, so the two never
            // overlap even though the card runs to 656.
            addHitArea("search", 96f, 22f, 504f, 60f, new ChangeFormatTask(MapOverlayView.this, 14));

            // Action accent mic button
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, 604f, 30f, 44f, 44f, 22f,
                new LinearGradient(604f, 30f, 648f, 74f,
                    new int[]{ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
            Icons.drawIcon(c, "mic", 626f, 52f, 18f, -16510945, 2.2f);
            // The mic hit area spans x 600 to 656 around the 44 unit button at 604 to 648, giving
            // a larger touch target.
            addHitArea("mic", 600f, 22f, 56f, 60f, new ChangeFormatTask(MapOverlayView.this, 15));

            // Quick category chips
            float qx = 96f, qy = 94f, qh = 40f;
            // These three arrays are matched by index and must keep the same length and order.
            String[] qids = {"home", "work", "fuel", "atm", "hospital", "food"};
            String[] qlabels = {"Home", "Work", "Fuel", "ATM", "Hospital", "Food"};
            Function0[] qacts = {
                new ChangeFormatTask(MapOverlayView.this, 16),
                new ChangeFormatTask(MapOverlayView.this, 1),
                new ChangeFormatTask(MapOverlayView.this, 2),
                new ChangeFormatTask(MapOverlayView.this, 3),
                new ChangeFormatTask(MapOverlayView.this, 4),
                new ChangeFormatTask(MapOverlayView.this, 5),
            };
            for (int i = 0; i < qids.length; i++) {
                // Chip width is the label width plus 56, which leaves room for the icon at +22 and
                // the text starting at +38. Chips are placed left to right with an 8 unit gap and
                // do not wrap.
                float qw = DrawUtils.measureLabel(qlabels[i], 13f, FontLoader.manropeWeight(800), 0f) + 56f;
                DrawUtils.INSTANCE.drawStyledCard(c, null, qx, qy, qw, qh, 20f, panelColors());
                if (isHighlighted("q-" + qids[i])) {
                    DrawUtils.drawPressed(c, qx, qy, qw, qh, 20f, !activity.getNightMode());
                }
                String ic;
                // Maps chip ids to icon names; "food" falls through to the default pin.
                switch (qids[i]) {
                    case "home":     ic = "home"; break;
                    case "work":     ic = "work"; break;
                    case "fuel":     ic = "fuel"; break;
                    case "atm":      ic = "doc"; break;
                    case "hospital": ic = "plus"; break;
                    default:         ic = "pin"; break;
                }
                Icons.drawIcon(c, ic, qx + 22f, qy + 20f, 15f, ThemeColors.baseColor, 2.1f);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, qlabels[i], qx + 38f, qy + 25f, 13f, textColor(), FontLoader.manropeWeight(800), null, 0f, 384);
                // The "q-" prefix keeps chip ids apart from other ids used in this view.
                addHitArea("q-" + qids[i], qx, qy, qw, qh, qacts[i]);
                qx += qw + 8f;
            }
        }

        // ---- Floating action buttons on right ----
        float fabX = 1228f, fabY = s.equals("active") ? 60f : 52f;
        // The mute button appears only while navigating and pushes the rest of the stack down 72.
        // For example, the stack goes mute 60, zoom-in 132, zoom-out 200, recenter 280, against
        // 52, 120, 200 otherwise.
        if (s.equals("active")) {
            // The icon shown depends on SpeechManager.langRequired.
            drawCircleButton(c, "mute", SpeechManager.langRequired ? "close" : "volume", fabX, fabY, new ChangeFormatTask(MapOverlayView.this, 9), false);
            fabY += 72f;
        }
        drawCircleButton(c, "zin", "plus", fabX, fabY, new ChangeFormatTask(MapOverlayView.this, 10), false);
        fabY += 68f;
        drawCircleButton(c, "zout", "minus", fabX, fabY, new ChangeFormatTask(MapOverlayView.this, 11), false);
        fabY += 80f;
        // Recenter appears only when the map is not following, drawn in primary style.
        if (!activity.getFollowing()) {
            drawCircleButton(c, "recenter", "gps", fabX, fabY, new ChangeFormatTask(MapOverlayView.this, 12), true);
        }

        // ---- Floating navigation guidance controls ----
        switch (s) {
            // The bottom sheets are drawn after the FABs, so their hit areas win on any overlap.
            // Card x = 640 - 640 / 2 = 320 centres it.
            case "routing": {
                // Loading indicator card
                float cw = 640f, ch = 120f, x = 640f - cw / 2, y = 576f;
                DrawUtils.INSTANCE.drawStyledCard(c, null, x, y, cw, ch, 30f, panelColors());
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, Strings.translate("Finding the best route\u2026"), x + 28f, y + 52f, 18f, textColor(), FontLoader.manropeWeight(800), null, 0f, 384);
                PlaceResult dr = NavGuidance.destination;
                // Both a missing destination and a null name end up as an empty string before
                // ellipsize.
                String dname = dr != null ? dr.name : "";
                if (dname == null) dname = "";
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(dname, 13f, FontLoader.manropeWeight(600), cw - 56f), x + 28f, y + 76f, 13f, secondaryTextColor(), FontLoader.manropeWeight(600), null, 0f, 384);
                break;
            }
            case "preview": {
                RoutePath route = NavGuidance.route;
                // With no route, preview draws no card and no buttons.
                if (route == null) break;
                // Route preview card
                float cw = 760f, ch = 150f, x = 640f - cw / 2, y = 546f;
                DrawUtils.INSTANCE.drawStyledCard(c, null, x, y, cw, ch, 30f, panelColors());
                // route destination name
                PlaceResult d1 = NavGuidance.destination;
                String dname = d1 != null ? d1.name : "";
                if (dname == null) dname = "";
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(dname, 20f, FontLoader.manropeWeight(800), 460f), x + 28f, y + 44f, 20f, textColor(), FontLoader.manropeWeight(800), null, 0f, 384);
                PlaceResult d2 = NavGuidance.destination;
                String daddr = d2 != null ? d2.address : "";
                if (daddr == null) daddr = "";
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(daddr, 12f, FontLoader.manropeWeight(600), 460f), x + 28f, y + 66f, 12f, secondaryTextColor(), FontLoader.manropeWeight(600), null, 0f, 384);
                // Duration and Distance
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, NavGuidance.formatDuration(route.duration), x + 28f, y + 116f, 30f, -13315175, FontLoader.soraWeight(400), null, 0f, 384);
                // The measured duration width places the distance text right after it on the same
                // baseline row.
                float tw = DrawUtils.measureLabel(NavGuidance.formatDuration(route.duration), 30f, FontLoader.soraWeight(400), 0f);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "  \u00b7  " + NavGuidance.formatDistance(route.totalLength), x + 28f + tw, y + 114f, 16f, secondaryTextColor(), FontLoader.soraWeight(500), null, 0f, 384);
                // Buttons: Start, Google Maps, Cancel
                float brX = x + cw;
                drawButton(c, "start", Strings.translate("Start"), brX - 236f, y + 26f, 208f, true, new ChangeFormatTask(MapOverlayView.this, 6));
                drawButton(c, "gmaps", Strings.translate("Google Maps"), brX - 236f, y + 84f, 100f, false, new ChangeFormatTask(MapOverlayView.this, 7));
                drawButton(c, "cancel", Strings.translate("Cancel"), brX - 128f, y + 84f, 100f, false, new ChangeFormatTask(MapOverlayView.this, 8));
                break;
            }
            case "active": {
                float w = 640f, h = 84f, x = 640f - w / 2, y = 612f;
                DrawUtils.INSTANCE.drawStyledCard(c, null, x, y, w, h, 42f, panelColors());
                // ETA time
                String etaStr = NavGuidance.formatDuration(NavGuidance.remainingSeconds);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, etaStr, x + 34f, y + 52f, 28f, -13315175, FontLoader.soraWeight(400), null, 0f, 384);
                // details: distance left & the text after the last " · " separator
                float etaW = DrawUtils.measureLabel(NavGuidance.formatDuration(NavGuidance.remainingSeconds), 28f, FontLoader.soraWeight(400), 0f);
                String progressText = PlaybackTracker.turnDetail;
                String roadLabel = "";
                // Finds the last " · " and keeps the text after its three characters. For example,
                // "1.2 km · Main St" gives "Main St". With no separator the label stays empty, but
                // the joining dot is still drawn.
                int separatorIdx = progressText.lastIndexOf(" \u00b7 ", StringsKt.getLastIndex(progressText));
                if (separatorIdx != -1) {
                    roadLabel = progressText.substring(separatorIdx + 3, progressText.length());
                }
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "  \u00b7  " + NavGuidance.formatDistance(NavGuidance.remainingMeters) + "  \u00b7  " + roadLabel, x + 34f + etaW, y + 50f, 15f, secondaryTextColor(), FontLoader.soraWeight(500), null, 0f, 384);
                // End button
                float bw = 120f, bx = x + w - bw - 30f;
                // The End button is right-aligned 30 units inside the ETA card.
                drawButton(c, "end", Strings.translate("End"), bx, y + 18f, bw, false, new ChangeFormatTask(MapOverlayView.this, 0));
                break;
            }
            default: {
                // Recent places
                List recs = CollectionsKt.take(PlaceSearch.loadRecents(), 3);
                if (!recs.isEmpty()) {
                    float y = 620f, h = 76f, w = 300f, gap = 12f;
                    // Centres the row: with three cards the width is 3 * 300 + 2 * 12 = 924, so
                    // startX = 640 - 462 = 178; one card starts at 490.
                    float startX = 640f - ((recs.size() - 1) * gap + recs.size() * w) / 2;
                    float rx = startX;
                    for (int ri = 0; ri < recs.size(); ri++) {
                        PlaceResult rp = (PlaceResult) recs.get(ri);
                        DrawUtils.INSTANCE.drawStyledCard(c, null, rx, y, w, h, 24f, panelColors());
                        if (isHighlighted("rec" + ri)) {
                            DrawUtils.drawPressed(c, rx, y, w, h, 24f, !activity.getNightMode());
                        }
                        DrawUtils.drawDot(c, rx + 38f, y + 38f, 20f, (ThemeColors.baseColor & 0xffffff) | 0x29000000);
                        Icons.drawIcon(c, "pin", rx + 38f, y + 38f, 18f, ThemeColors.baseColor, 2f);
                        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(rp.name, 15f, FontLoader.manropeWeight(800), w - 84f), rx + 68f, y + 34f, 15f, textColor(), FontLoader.manropeWeight(800), null, 0f, 384);
                        String addr = rp.address;
                        // A blank address shows a translated "Recent" instead.
                        if (StringsKt.isBlank(addr)) addr = Strings.translate("Recent");
                        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(addr, 11f, FontLoader.manropeWeight(600), w - 84f), rx + 68f, y + 54f, 11f, secondaryTextColor(), FontLoader.manropeWeight(600), null, 0f, 384);
                        // Each card's action gets its list index, so the index must match the
                        // order loadRecents returns.
                        addHitArea("rec" + ri, rx, y, w, h, new ConnectTask(MapOverlayView.this, ri, 1));
                        rx += w + gap;
                    }
                }
                break;
            }
        }

        // Must come before any early exit so the canvas is not left scaled.
        c.restore();
        // Keep redrawing once a second while something live is shown
        if (PlaybackTracker.navActive || !NavGuidance.state.equals("idle")) {
            // Each frame schedules the next one, so redraws continue at 1 second intervals until
            // navigation ends and the state returns to "idle".
            postInvalidateDelayed(1000);
        }
    }

    /** Pill button: gradient fill when primary, tinted fill with outline otherwise. */
    public final void drawButton(Canvas c, String id, String label, float x, float y, float w, boolean primary, Function0 act) {
        // The fill is 48 units high with radius 24, a full pill. The primary style uses the same
        // accent gradient as the circle buttons.
        if (primary) {
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, x, y, w, 48f, 24f,
                new LinearGradient(x, y, x + w, y + 48f,
                    new int[]{ThemeColors.accentColor, ThemeColors.lineColor}, null, Shader.TileMode.CLAMP));
        } else {
            // Secondary glass button
            DrawUtils.drawRoundRect(c, x, y, w, 48f, 24f, activity.getNightMode() ? 0x1fffffff : 0x140a1220);
            DrawUtils.drawOutlineRect(c, x, y, w, 48f, 24f, activity.getNightMode() ? 0x33ffffff : 0x290a1220, 1f);
        }
        if (isHighlighted(id)) {
            DrawUtils.drawPressed(c, x, y, w, 48f, 24f, !activity.getNightMode());
        }
        // The label is centred and cut to the width minus 16, so it keeps 8 units of padding on
        // each side.
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(label, 14f, FontLoader.manropeWeight(800), w - 16f), x + w / 2f, y + 30f, 14f, primary ? 0xff04101f : textColor(), FontLoader.manropeWeight(800), Paint.Align.CENTER, 0f, 256);
        addHitArea(id, x, y, w, 48f, act);
    }

    // ---- touch-dispatch ----------------------------------------------------
    @Override public final boolean onTouchEvent(MotionEvent e) {
        // Undoes onDraw's translate and scale so touch points are in the same units as the stored
        // hit areas.
        float tx = (e.getX() - offsetX) / scale, ty = (e.getY() - offsetY) / scale;
        switch (e.getActionMasked()) {
            // Areas are searched from the end, so the last-drawn area under the finger wins.
            case MotionEvent.ACTION_DOWN: {
                // Topmost (last added) area wins
                Hotspot hit = null;
                ListIterator it = hitAreas.listIterator(hitAreas.size());
                while (it.hasPrevious()) {
                    Hotspot area = (Hotspot) it.previous();
                    if (area.bounds.contains(tx, ty)) { hit = area; break; }
                }
                // Returning false on a miss lets the touch reach views beneath, such as the map.
                if (hit != null) {
                    pressed = hit;
                    invalidate();
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
                // The action fires only if the finger is released inside the bounds captured at
                // ACTION_DOWN; releasing outside them cancels the tap.
                Hotspot tapped = pressed;
                pressed = null;
                invalidate();
                if (tapped != null && tapped.bounds.contains(tx, ty)) {
                    // Runs the View's standard click handling, which includes any click listener
                    // and the accessibility click event, before the area's action.
                    super.performClick();
                    tapped.action.invoke();
                }
                break;
            // A cancelled gesture only clears the highlight and never runs an action.
            case MotionEvent.ACTION_CANCEL:
                pressed = null;
                invalidate();
                break;
        }
        // Returns true while a press is held, and always for UP. Moves with no press, and UP
        // handled after clearing, follow these rules.
        return pressed != null || e.getActionMasked() == MotionEvent.ACTION_UP;
    }

    /**
     * Always reports the click as handled.
     */
    @Override public final boolean performClick() { super.performClick(); return true; }
}
