/*
 * Draws the reminders screen in fixed canvas coordinates: a header with back, odometer and add
 * buttons, then either a quick-add panel when ReminderManager holds no reminders or a paged grid
 * of reminder cards. Each control is painted first and then registered with PanelHost.drawButton
 * under a string id, and PanelHost.isPressed with that id decides whether the pressed overlay is
 * drawn. Card status, colours, progress and texts all come from ReminderManager per reminder. The
 * only state kept between frames is the page index, which the draw pass clamps and which the
 * page-step actions receive.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.List;

import app.launcher.delegates.AssetLoadTask;
import app.launcher.delegates.Texts;
import app.launcher.delegates.Ordering;
import kotlin.ranges.RangesKt;
import app.obd.KeyedComparator;
import app.obd.ReminderKind;
import app.obd.Reminder;
import app.obd.ReminderManager;
import app.obd.Strings;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import launcher.map.Palette;

public final class ReminderDashboard implements Screen {
    /**
     * Zero-based page of the card grid; draw lowers it to the last page when the list shrinks.
     */
    public int page;

    /**
     * Draws a pill-shaped button with an optional icon and registers its tap area; primary buttons
     * get a glow and a gradient fill, others the shared card style.
     */
    public static void drawLabeledButton(Canvas canvas, PanelHost panel, String id, String label, String iconName, float x, float y, float width, float height, boolean primary, kotlin.jvm.functions.Function0 action) {
        if (primary) {
            float radius = height / 2.0f;
            // Masking with 16777215 keeps only the RGB bits of the palette colour and OR-ing in a
            // new high byte replaces its alpha.
            DrawUtils.drawGlow((width / 2.0f) + x, y + radius, width * 0.6f, 0.55f * height, (Palette.baseColor & 16777215) | 939524096, canvas);
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, canvas, x, y, width, height, radius, new LinearGradient(x, y, x + width, y + height, new int[]{Palette.accentColor, Palette.lineColor}, null, Shader.TileMode.CLAMP));
        } else {
            DrawUtils.INSTANCE.drawStyledCard(canvas, panel.getCanvasHost(), x, y, width, height, height / 2, buttonStyle());
        }
        if (panel.isPressed(id)) {
            DrawUtils.drawPressed(canvas, x, y, width, height, height / 2, false);
        }
        int onColor = primary ? -16510945 : -460036;
        Typeface typeface = FontLoader.manropeWeight(800);
        float iconSize = 26.0f;
        // Centres icon plus text as one block: an empty iconName reserves no 26 px icon slot. For
        // width 280 and a 60 px label with an icon, labelX = x + (280 - 60 - 26) / 2 = x + 97.
        float labelX = x + ((width - DrawUtils.measureLabel(label, 14.0f, typeface, 0.0f) - (iconName.length() == 0 ? 0.0f : 26.0f)) / 2.0f);
        if (iconName.length() > 0) {
            // The 18 px icon is centred 9 px into the reserved slot, and the text starts after the
            // full 26 px slot.
            Icons.drawIcon(canvas, iconName, labelX + 9.0f, y + (height / 2.0f), 18.0f, onColor, 2.2f);
        }
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, label, labelX + (iconName.length() == 0 ? 0.0f : iconSize), (y + (height / 2.0f)) + 5.0f, 14.0f, onColor, typeface, null, 0.0f, 384);
        // Registered after painting, with the same rectangle as the visible button.
        panel.drawButton(id, x, y, width, height, action);
    }

    /**
     * A new ButtonStyle is built on every call; the non-primary cards and buttons on this screen
     * use it.
     */
    public static ButtonStyle buttonStyle() {
        return new ButtonStyle(352321535, 100663295, 536870911, 872415231, 234881023, 0);
    }

    /**
     * Draws a 56 px wide footer button at a fixed row with its label centred.
     */
    public static void drawFooterButton(Canvas canvas, PanelHost panel, String id, String label, float x, kotlin.jvm.functions.Function0 action) {
        DrawUtils.INSTANCE.drawStyledCard(canvas, panel.getCanvasHost(), x, 672.0f, 56.0f, 36.0f, 18.0f, buttonStyle());
        if (panel.isPressed(id)) {
            DrawUtils.drawPressed(canvas, x, 672.0f, 56.0f, 36.0f, 18.0f, false);
        }
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, label, x + (56.0f / 2), 697.0f, 18.0f, -460036, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
        // The hit area starts 6 px above the drawn pill and is 48 px tall, so the touch target is
        // larger than the 36 px visual.
        panel.drawButton(id, x, 666.0f, 56.0f, 48.0f, action);
    }

    @Override
    public final void draw(Canvas c, Scene scene, PanelHost ui) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(ui, "ui");
        DrawUtils drawUtils = DrawUtils.INSTANCE;
        drawUtils.drawStyledCard(c, ui.getCanvasHost(), 24.0f, 20.0f, 48.0f, 48.0f, 24.0f, buttonStyle());
        if (ui.isPressed("back")) {
            DrawUtils.drawPressed(c, 24.0f, 20.0f, 48.0f, 48.0f, 24.0f, false);
        }
        Icons.drawIcon(c, "back", 48.0f, 44.0f, 20.0f, -460036, 2.2f);
        ui.drawButton("back", 24.0f, 20.0f, 48.0f, 48.0f, new HomeMenuAction(scene, 13));
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Car care · Reminders", 88.0f, 42.0f, 20.0f, -460036, FontLoader.manropeWeight(800), null, 0.0f, 384);
        int overdue = ReminderManager.countOverdue();
        // Three cases: no reminders gives the intro line, none overdue the all-clear line,
        // otherwise the overdue count.
        String subtitle = ReminderManager.reminders.isEmpty() ? "Licence, insurance, emission test and servicing — on time, every time." : overdue == 0 ? "Everything is up to date." : Strings.format("%d need attention soon", Integer.valueOf(overdue));
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(subtitle, 13.0f, FontLoader.manropeWeight(500), 560.0f), 88.0f, 62.0f, 13.0f, overdue > 0 ? -208051 : -7035976, FontLoader.manropeWeight(500), null, 0.0f, 384);
        drawUtils.drawStyledCard(c, ui.getCanvasHost(), 700.0f, 18.0f, 340.0f, 54.0f, 27.0f, buttonStyle());
        if (ui.isPressed("odo")) {
            DrawUtils.drawPressed(c, 700.0f, 18.0f, 340.0f, 54.0f, 27.0f, false);
        }
        Icons.drawIcon(c, "odo", 730.0f, 45.0f, 22.0f, Palette.accentColor, 2.0f);
        DrawUtils.drawBoldLabelDefaults(c, "ODOMETER", 754.0f, 38.0f, -7035976, 10.0f, null, 0.0f, 192);
        // Without an odometer base the km value is replaced by a prompt, and the whole pill still
        // opens the same action.
        if (ReminderManager.hasOdometerBase()) {
            DrawUtils.drawValueLeft(c, Strings.formatKm(ReminderManager.currentOdometer()), "km", 754.0f, 62.0f, 20.0f, -460036, -7035976, FontLoader.soraWeight(400), 12.0f);
        } else {
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Tap to set", 754.0f, 61.0f, 15.0f, -208051, FontLoader.manropeWeight(700), null, 0.0f, 384);
        }
        Icons.drawIcon(c, "edit", 1010.0f, 45.0f, 18.0f, -3418655, 2.0f);
        ui.drawButton("odo", 700.0f, 18.0f, 340.0f, 54.0f, new HomeMenuAction(scene, 14));
        drawLabeledButton(c, ui, "add", Strings.localize("Add"), "plus", 1056.0f, 18.0f, 200.0f, 54.0f, true, new HomeMenuAction(scene, 15));
        // Cards are shown in the order given by Ordering over KeyedComparator(4), not in the
        // stored list order.
        List sorted = CollectionsKt.sortedWith(ReminderManager.reminders, new Ordering(1, new KeyedComparator(4)));
        // With an empty list the screen shows the onboarding panel and returns before any paging
        // logic runs.
        if (sorted.isEmpty()) {
            drawUtils.drawStyledCard(c, ui.getCanvasHost(), 140.0f, 104.0f, 1000.0f, 580.0f, 32.0f, buttonStyle());
            DrawUtils.drawGlow(250.0f, 214.0f, 70.0f, 70.0f, (Palette.baseColor & 16777215) | 1073741824, c);
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, 200.0f, 164.0f, 100.0f, 100.0f, 30.0f, new LinearGradient(200.0f, 164.0f, 300.0f, 264.0f, new int[]{(Palette.baseColor & 16777215) | 1191182336, (Palette.lineColor & 16777215) | 520093696}, null, Shader.TileMode.CLAMP));
            Icons.drawIcon(c, "bell", 250.0f, 214.0f, 50.0f, Palette.trackColor, 2.0f);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Never miss a renewal", 330.0f, 208.0f, 28.0f, -460036, FontLoader.soraWeight(300), null, 0.0f, 384);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(Strings.localize("LanneNo shows a reminder on the dashboard a week before anything is due."), 14.0f, FontLoader.manropeWeight(500), 770.0f), 330.0f, 238.0f, 14.0f, -7035976, FontLoader.manropeWeight(500), null, 0.0f, 384);
            DrawUtils.drawBoldLabelDefaults(c, "QUICK ADD", 200.0f, 318.0f, -7035976, 11.0f, null, 0.0f, 192);
            int i = 0;
            // Four fixed quick-add kinds placed 224 px apart: i = 3 gives cx = 872, so the last
            // 208 px card ends at 1080.
            for (String key : CollectionsKt.listOf(new String[]{"licence", "insurance", "emission", "oil"})) {
                ReminderKind kind = ReminderManager.findKind(key);
                float cx = 200.0f + (i * 224.0f);
                drawUtils.drawStyledCard(c, ui.getCanvasHost(), cx, 336.0f, 208.0f, 170.0f, 24.0f, buttonStyle());
                if (ui.isPressed("q-" + key)) {
                    DrawUtils.drawPressed(c, cx, 336.0f, 208.0f, 170.0f, 24.0f, false);
                }
                float mx = cx + (208.0f / 2);
                DrawUtils.drawDot(c, mx, 398.0f, 32.0f, (Palette.baseColor & 16777215) | 637534208);
                Icons.drawIcon(c, kind.icon, mx, 398.0f, 30.0f, Palette.accentColor, 2.0f);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(Strings.localize(kind.label), 15.0f, FontLoader.manropeWeight(800), 184.0f), mx, 462.0f, 15.0f, -460036, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
                // Kinds counted by distance show km; others show whole years by integer division,
                // so 18 months would read as 1 yr.
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, kind.usesKm ? Strings.format("Every %s km", Strings.formatKm(kind.everyKm)) : Strings.format("Every %d yr", Integer.valueOf(kind.everyMonths / 12)), mx, 484.0f, 12.0f, -7035976, FontLoader.manropeWeight(600), Paint.Align.CENTER, 0.0f, 256);
                // Each quick-add card gets its own button id built from the kind key, and its key
                // is passed to the action.
                ui.drawButton("q-" + key, cx, 336.0f, 208.0f, 170.0f, new AssetLoadTask(scene, key, 5));
                i++;
            }
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(ReminderManager.hasOdometerBase() ? Strings.format("Odometer: %s km — LanneNo keeps counting with GPS.", Strings.formatKm(ReminderManager.currentOdometer())) : Strings.localize("Tip: set your odometer once (top right) so oil-change and service reminders can count kilometres."), 14.0f, FontLoader.manropeWeight(600), 880.0f), 200.0f, 554.0f, 14.0f, -3418655, FontLoader.manropeWeight(600), null, 0.0f, 384);
            drawLabeledButton(c, ui, "add2", Strings.localize("Add a reminder"), "plus", 200.0f, 592.0f, 280.0f, 54.0f, true, new HomeMenuAction(scene, 16));
            return;
        }
        // Six cards per page; keep the current page in range when reminders are removed.
        int pageCount = ((sorted.size() + 6) - 1) / 6;
        if (this.page >= pageCount) {
            this.page = pageCount - 1;
        }
        // Drop then take picks this page's slice, so the last page may hold fewer than six cards.
        Iterable pageItems = CollectionsKt.take(CollectionsKt.drop(sorted, this.page * 6), 6);
        int slot = 0;
        for (Object item : pageItems) {
            Reminder r = (Reminder) item;
            // Three columns and two rows: slot 4 gives column 1 and row 1, so cx = 440 and cy =
            // 392.
            float cx = 24.0f + ((slot % 3) * 416.0f);
            float cy = 98.0f + ((slot / 3) * 294.0f);
            int stage = ReminderManager.reminderStatus(r);
            // Status 1 and status 2 each get their own accent colour and tinted style; every other
            // value uses the default colour and shared style.
            int color = stage != 1 ? stage != 2 ? -13315175 : -495247 : -680437;
            ButtonStyle style = stage != 1 ? stage != 2 ? buttonStyle() : new ButtonStyle(653816177, 150499697, 452984831, -1711771279, 871919985, 0) : new ButtonStyle(586522123, 150314507, 452984831, -1711554780, 871734795, 0);
            if (stage == 2) {
                DrawUtils.drawGlow(cx + (400.0f / 2), cy + (278.0f / 2), 240.00002f, 166.8f, 536375665, c);
            }
            drawUtils.drawStyledCard(c, ui.getCanvasHost(), cx, cy, 400.0f, 278.0f, 28.0f, style);
            if (ui.isPressed("card-" + r.reminderId)) {
                DrawUtils.drawPressed(c, cx, cy, 400.0f, 278.0f, 28.0f, false);
            }
            // The card's tap area covers only the top 204 of its 278 px, leaving the bottom strip
            // to the renew and edit buttons drawn at cy + 214.
            ui.drawButton("card-" + r.reminderId, cx, cy, 400.0f, 204.0f, new ReminderEditAction(scene, r, 0));
            float pad = 22.0f;
            float tx = cx + 22.0f;
            float ty = cy + 22.0f;
            float cardW = 400.0f;
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, tx, ty, 52.0f, 52.0f, 16.0f, new LinearGradient(tx, ty, tx + 52.0f, ty + 52.0f, new int[]{DrawUtils.withAlpha(color, 0.32f), DrawUtils.withAlpha(color, 0.1f)}, null, Shader.TileMode.CLAMP));
            Icons.drawIcon(c, ReminderManager.findKind(r.kindId).icon, cx + 48.0f, cy + 48.0f, 26.0f, color, 2.0f);
            String badge = Strings.localize(stage == 1 ? "Soon" : stage == 2 ? "Due" : "OK");
            Typeface badgeFont = FontLoader.manropeWeight(800);
            float badgeTextW = DrawUtils.measureLabel(badge, 12.0f, badgeFont, 0.0f);
            float bw = 24.0f + badgeTextW;
            // bx is the card's right padding edge; the badge is right-aligned to it, and its width
            // of text plus 24 px narrows the title and meta columns (280 - bw).
            float bx = (cx + cardW) - 22.0f;
            DrawUtils.drawRoundRect(c, bx - bw, cy + 24.0f, bw, 28.0f, 14.0f, DrawUtils.withAlpha(color, 0.18f));
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, badge, bx - (bw / 2), cy + 42.5f, 12.0f, color, badgeFont, Paint.Align.CENTER, 0.0f, 256);
            String title = ReminderManager.reminderTitle(r);
            float textWidth = cardW - (2 * pad);
            Typeface titleFont = FontLoader.manropeWeight(800);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(title, 17.0f, titleFont, 280.0f - bw), cx + 90.0f, cy + 44.0f, 17.0f, -460036, FontLoader.manropeWeight(800), null, 0.0f, 384);
            // Builds the schedule line from whichever intervals are set: 24 months gives Every 2
            // yr, 18 gives Every 18 mo, and both with km are joined by a middle dot.
            String meta = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{r.intervalMonths > 0 ? r.intervalMonths % 12 == 0 ? Strings.format("Every %d yr", Integer.valueOf(r.intervalMonths / 12)) : Strings.format("Every %d mo", Integer.valueOf(r.intervalMonths)) : null, r.intervalKm > 0 ? Strings.format("Every %s km", Strings.formatKm(r.intervalKm)) : null}), " · ", "", "", -1, "...", null);
            if (meta.length() == 0) {
                meta = Strings.localize("One time");
            }
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(meta, 12.0f, FontLoader.manropeWeight(600), 280.0f - bw), cx + 90.0f, cy + 66.0f, 12.0f, -7035976, FontLoader.manropeWeight(600), null, 0.0f, 384);
            String mainDate = ReminderManager.describeDue(r);
            if (mainDate.length() == 0) {
                mainDate = Strings.localize("No date set");
            }
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(mainDate, 30.0f, FontLoader.soraWeight(300), textWidth), tx, cy + 128.0f, 30.0f, stage == 2 ? -79158 : -460036, FontLoader.soraWeight(300), null, 0.0f, 384);
            // The four kinds in this set use the word Expires for their date line; all others use
            // Due.
            String subA = r.dueDate > 0 ? Strings.format(Palette.setOf(new String[]{"licence", "insurance", "emission", "dl"}).contains(r.kindId) ? "Expires %s" : "Due %s", ReminderManager.formatDate(r.dueDate)) : null;
            String subB = r.odometerKm > 0 ? Strings.format("at %s km", Strings.formatKm(r.odometerKm)) : null;
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{subA, subB}), " · ", "", "", -1, "...", null), 14.0f, FontLoader.manropeWeight(600), textWidth), tx, cy + 156.0f, 14.0f, -3418655, FontLoader.manropeWeight(600), null, 0.0f, 384);
            // A km-based due point cannot be tracked until an odometer base exists, so a warning
            // line is added.
            if (r.odometerKm > 0 && !ReminderManager.hasOdometerBase()) {
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, drawUtils.ellipsize(Strings.localize("Set the odometer to count km"), 12.0f, FontLoader.manropeWeight(600), textWidth), tx, cy + 178.0f, 12.0f, -208051, FontLoader.manropeWeight(600), null, 0.0f, 384);
            }
            float gy = cy + 196.0f;
            // Progress toward the due point, by time or by distance, whichever is further along.
            Integer due = ReminderManager.dueDays(r);
            float progFrac = 0.0f;
            if (due != null && r.intervalMonths > 0) {
                // Approximates the interval length with 30.44 days per month: 12 months and 73
                // days left give 1 - 73 / 365.28 ≈ 0.80.
                progFrac = Math.max(0.0f, 1.0f - (due.intValue() / (r.intervalMonths * 30.44f)));
            }
            Integer rem = ReminderManager.kmLeft(r);
            if (rem != null && r.intervalKm > 0) {
                // Km share of the interval used: 2,500 km left of 10,000 gives 0.75, so with the
                // time case above the bar keeps 0.80.
                progFrac = Math.max(progFrac, 1.0f - ((float) rem.intValue() / r.intervalKm));
            }
            // With nothing to measure the bar is empty; when neither interval produced a fraction
            // but a due day exists, it is full if that day is today or past and otherwise a 0.1
            // sliver; any other value is clamped to 0–1, which also caps negative km left.
            float frac = due == null && rem == null ? 0.0f : progFrac == 0.0f ? due == null ? 0.0f : due.intValue() <= 0 ? 1.0f : 0.1f : RangesKt.coerceIn(progFrac, 0.0f, 1.0f);
            DrawUtils.drawProgressBar(c, tx, gy, textWidth, frac, 6.0f, 452984831, color, DrawUtils.withAlpha(color, 0.45f));
            float by = (cy + 278.0f) - 64.0f;
            String renewLabel = Strings.localize(Palette.setOf(new String[]{"licence", "insurance", "emission", "dl"}).contains(r.kindId) ? "Renewed" : "Done");
            // The renew button is primary for any status above 0, so it stands out on Soon and Due
            // cards.
            drawLabeledButton(c, ui, "renew-" + r.reminderId, renewLabel, "check", tx, by, 280.0f, 46.0f, stage > 0, new ReminderEditAction(scene, r, 1));
            drawLabeledButton(c, ui, "edit-" + r.reminderId, "", "edit", bx - 64.0f, by, 64.0f, 46.0f, false, new ReminderEditAction(scene, r, 2));
            slot++;
        }
        // Paging controls appear only with more than one page, and each arrow is drawn only when a
        // step in that direction exists.
        if (pageCount > 1) {
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, Strings.format("Page %d of %d", Integer.valueOf(this.page + 1), Integer.valueOf(pageCount)), 640.0f, 695.0f, 13.0f, -7035976, FontLoader.manropeWeight(700), Paint.Align.CENTER, 0.0f, 256);
            if (this.page > 0) {
                // Receives this screen, so the page step can reach the page field read on the next
                // draw.
                drawFooterButton(c, ui, "pg-prev", "‹", 520.0f, new ReminderPageStepAction(this, scene, 0));
            }
            if (this.page < pageCount - 1) {
                drawFooterButton(c, ui, "pg-next", "›", 704.0f, new ReminderPageStepAction(this, scene, 1));
            }
        }
    }

    @Override
    public final Boolean getWallpaperLight() {
        // Null here leaves the light or dark wallpaper choice unstated by this screen.
        return null;
    }

    @Override
    public final void drawBackground(Canvas c, Scene scene) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Fills the whole canvas first so the blurred blobs sit on a solid base.
        c.drawColor(-16512750);
        // The 140 blur radius softens the oval edges into large glows.
        Paint blob = new Paint(Paint.ANTI_ALIAS_FLAG);
        blob.setMaskFilter(new BlurMaskFilter(140.0f, BlurMaskFilter.Blur.NORMAL));
        // Both blobs keep the palette colours' RGB with one shared replaced alpha.
        blob.setColor((Palette.baseColor & 16777215) | 603979776);
        c.drawOval(-60.0f, 260.0f, 620.0f, 820.0f, blob);
        blob.setColor((Palette.strokeColor & 16777215) | 603979776);
        c.drawOval(760.0f, -140.0f, 1360.0f, 380.0f, blob);
    }

    @Override
    public final String backgroundKey(Scene scene) {
        // The key is built from Palette.baseColor, the same colour drawBackground reads for its
        // first blob.
        return Texts.prefixed(Palette.baseColor, "remind-");
    }

    @Override
    public final boolean isAnimating() {
        // Always reports that this screen is not animating.
        return false;
    }
}
