/*
 * onDraw fits a fixed 1280 x 720 design into the view. It draws the glass panel, a mic orb sized
 * by VoiceCommandParser's state and mic level, the status text, the live transcript, the last
 * result and the example chips wrapped into rows. While drawing, it rebuilds hitAreas in design
 * coordinates. onTouchEvent maps each tap back with the same scale and offsets, then runs the
 * first matching area or dismisses the overlay. scale, the offsets and hitAreas are set by the
 * latest frame. The view redraws itself every 40 ms while visible.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.launcher.delegates.AssetLoadTask;
import app.launcher.delegates.ActivityAction;
import app.launcher.delegates.ResultListener;
import app.obd.Strings;
import app.obd.VoiceCommandParser;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import com.lanneno.launcher.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import launcher.map.Palette;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The full-screen voice listening overlay drawn over the launcher. Tapping outside the panel
 * dismisses it; each example chip has its own action.
 */
public final class VoiceOverlayView extends View {
    public final ResultListener onCommand;
    public final ActivityAction onDismiss;
    public final ActivityAction onTap;
    /**
     * Filled in drawing order, with chips first and the mic orb last. onTouchEvent runs the first
     * entry that contains the tap.
     */
    public final ArrayList<HitArea> hitAreas;
    /** Scale factor and offset that map the fixed 1280 x 720 design onto the real view (set each frame). */
    public float scale;
    public float offsetX;
    public float offsetY;
    /** Animated input level used to drive the pulse (eases toward the live level while listening). */
    public float listenLevel;

  public   VoiceOverlayView(MainActivity act, ResultListener onCommand, ActivityAction onDismiss, ActivityAction onTap) {
        super(act);
        this.onCommand = onCommand;
        this.onDismiss = onDismiss;
        this.onTap = onTap;
        hitAreas = new ArrayList<>();
        // Starting at 1 means a touch before the first frame maps coordinates unchanged instead of
        // dividing by zero.
        scale = 1f;
        // The view starts hidden, so neither drawing nor the 40 ms redraw loop runs until
        // something makes it visible.
        setVisibility(GONE);
    }


       /**
        * The phrases are kept untranslated. They are translated on each draw for display, and a
        * chip tap passes the untranslated phrase to its action.
        */
       public final List<String> examples = CollectionsKt.listOf(new String[]{"Take me home", "Find fuel nearby", "Play radio", "Next song", "Volume up", "What's the weather?"});

    public final boolean isOverlayVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    /** Example phrases shown on the overlay. */
    public final List<String> getExamples() {
        return examples;
    }

 @Override public final void onDraw(Canvas canvas) {

        // The smaller ratio makes the whole design fit, and the spare space on the other axis is
        // split evenly. Example: a 1920 x 1200 view gives min(1.5, 1.667) = 1.5, offsetX 0 and
        // offsetY (1200 - 1080) / 2 = 60.
        scale = Math.min(getWidth() / 1280f, getHeight() / 720f);
        offsetX = (getWidth() - scale * 1280f) / 2f;
        offsetY = (getHeight() - scale * 720f) / 2f;

			// The tint is drawn before save and translate, so it also covers the margins.
			// Everything from here to restore is in design units.
			canvas.drawColor(-1291713008); canvas.save();
            canvas.translate(this.offsetX, this.offsetY);
        
            canvas.scale(this.scale, this.scale);
            // Clearing at the start of each frame keeps the tap targets matched to what was last
            // drawn.
            this.hitAreas.clear();
        
        // Glass panel.
        DrawUtils.INSTANCE.drawStyledCard(canvas, null, 240.0f, 150.0f, 800.0f, 420.0f, 40.0F,
                new ButtonStyle(-267314642, -267775968, 536870911, 0x80000000 | Palette.accent & 0xffffff, 452984831, 1711276032));
        
        // Mic pulse: an animated concentric ripple in the accent.
        String state = VoiceCommandParser.recognitionState;
        float previous = this.listenLevel;
        // Moves a quarter of the way toward the target each frame. The target is micLevel while
        // listening and 0 otherwise. Example: previous 0.2 and micLevel 0.6 give 0.2 + 0.4 × 0.25
        // = 0.3.
        this.listenLevel = ((Intrinsics.areEqual(state, "listening") ? VoiceCommandParser.micLevel : 0.0F) - previous) * 0.25F + previous;
        
        // pulseT goes from 0 to 1 and back over a 4000 ms cycle. Example: uptime 1000 ms past a
        // cycle start gives sin(π/2) × 0.5 + 0.5 = 1.0.
        float pulseT = (float) ((Math.sin((SystemClock.uptimeMillis() % 4000L) / 4000.0f * Math.PI * 2.0d) * 0.5d) + 0.5d);
        // A base radius of 46, plus up to 26 from the eased level, plus a pulse of up to 8 while
        // thinking or 3 otherwise.
        float radius = (this.listenLevel * 26f) + 46f + (Intrinsics.areEqual(state, "thinking") ? pulseT * 8f : pulseT * 3f);
        float glow = radius * 2.4F;
        DrawUtils.drawGlow(640f, 270f, glow, glow,
                (Palette.base & 0x00ffffff | 0x40000000), canvas);
        Paint fill = DrawUtils.fillPaint;
        // The gradient centre sits up and to the left of the orb centre, and its radius of 1.4 ×
        // the orb radius reaches past the orb's edge.
        fill.setShader(new RadialGradient(640f - radius * 0.30f, 270f - radius * 0.35f, radius * 1.4f,
                new int[]{Palette.highlight & 0x00ffffff | 0xff000000, Palette.base, 0xff000000 | Palette.shadow & 0x00ffffff},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(640f, 270f, radius, fill);
        // DrawUtils.fillPaint is shared, so the gradient is removed at once; otherwise later fills
        // would keep using it.
        fill.setShader(null);
        int next;
        // next is both the loop step and the level multiplier. Ring i has radius + 14 + 16i + 14 ×
        // level × (i + 1), and alpha (level + 0.4) × (85 − 24i), clamped to 0..255. At level 0 the
        // alphas are 34, 24 and 14.
        for (int ring = 0; ring < 3; ring = next) {
            float level = this.listenLevel;
            next = ring + 1;
            DrawUtils.drawRing(640.0f, 270.0f, ring * 16.0F + (radius + 14.0F) + 14.0F * level * next, 1.5f,
                    RangesKt.coerceIn((int) ((level + 0.4F) * (85 - ring * 24)), 0, 255) << 24 | Palette.accent & 0x00ffffff, canvas);
        }
        
        String listenTxt;
        // "Listening…" shows only until partial text arrives; after that the transcript takes its
        // place.
        if (Intrinsics.areEqual(state, "listening") && VoiceCommandParser.partialText.length() == 0) {
            listenTxt = Strings.translate("Listening\u2026");
        } else if (Intrinsics.areEqual(state, "thinking")) {
            listenTxt = Strings.translate("One moment\u2026");
        } else {
            listenTxt = "";
        }
        
        String partial = VoiceCommandParser.partialText;
        
        if (listenTxt.length() > 0) {
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, listenTxt, 640f,
                    386f, 22f,
                    -3418655, FontLoader.manropeWeight(700), Paint.Align.CENTER, 0.0f, 256);
        }
        if (partial.length() > 0) {
            String quoted = DrawUtils.INSTANCE.ellipsize("\u201c" + partial + "\u201d", 24.0F, FontLoader.soraWeight(300), 720.0F);

            // When a status line is shown, the transcript moves down 34 so the two lines don't
            // overlap.
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, quoted, 640.0F, ((listenTxt.length() > 0) ? 34.0F : 0.0F) + 386.0F, 24.0F, -460036, FontLoader.soraWeight(300), Paint.Align.CENTER, 0.0F, 256);
        }
        
        if (VoiceCommandParser.lastResult.length() > 0) {
            // The last result has its own fixed line at y 450 and is shortened to fit 720 units.
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, DrawUtils.INSTANCE.ellipsize(VoiceCommandParser.lastResult, 17.0F, FontLoader.manropeWeight(700), 720.0F), 640f, 450f, 17f, Palette.accent, FontLoader.manropeWeight(700), Paint.Align.CENTER, 0f, 256);
        }
        
        // Example chips: translated labels, measured, then wrapped into rows no wider than 740.
        Iterable<String> source = examples;
        ArrayList<String> chipLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
        for (String example : source) {
            chipLabels.add(Strings.translate(example));
        }
        Typeface typeface = FontLoader.manropeWeight(700);
        ArrayList<Float> chipWidths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chipLabels, 10));
        for (String chip : chipLabels) {
            // Each chip is its label width plus 32 units of horizontal padding.
            chipWidths.add(Float.valueOf(DrawUtils.measureLabel(chip, 13.0f, typeface, 0.0f) + 32.0f));
        }
        
        // Each row holds indexes that are valid in chipLabels, chipWidths and examples.
        ArrayList<ArrayList<Integer>> chipRows = new ArrayList<>();
        ArrayList<Integer> row = new ArrayList<>();
        float rowWidth = 0.0f;
        
		var j = 0;
		Iterator<Float> widthIter = chipWidths.iterator();
		while (widthIter.hasNext()) {
			float chipW = widthIter.next().floatValue();
			// Greedy wrap at 740. rowWidth includes the 8 gap after each chip. A chip never wraps into an
			// empty row, so a chip wider than 740 gets a row of its own. Example: widths 300, 300
			// and 150 give 616 + 150 = 766, so the third chip wraps.
			if (rowWidth + chipW > 740.0f && !row.isEmpty()) {
				chipRows.add(row);
				row = new ArrayList<>();
				rowWidth = 0.0f;
			}
			row.add(Integer.valueOf(j));
			rowWidth += chipW + 8.0f;
			j++;
		}
        
        // Adds the final row, which the loop leaves unflushed.
        if (!row.isEmpty()) {
            chipRows.add(row);
        }
        
        // The centre line of the first row. It moves up 44 for each extra row, so one row gives
        // 518 and two rows give 474. Every row is counted here, though only two are drawn below.
        float chipsY = 536.0F - (chipRows.size() - 1) * 44.0F - 18.0F;
        
        // Only the first two rows are drawn, and chips in later rows get no hit area.
        for (ArrayList<Integer> chipRow : (List<ArrayList<Integer>>) CollectionsKt.take(chipRows, 2)) {
            double total = 0.0;
            Iterator<Integer> indexIter = chipRow.iterator();
            while (indexIter.hasNext()) {
                total += (double) chipWidths.get(indexIter.next().intValue()).floatValue();
            }
            
            // The row width adds 8 for each gap between chips, not after the last chip, so the row
            // is centred on x 640.
            float rowW = (chipRow.size() - 1) * 8.0f + (float) total;
            float chipX = 640.0f - rowW / 2.0f;
            
            Iterator<Integer> chipIter = chipRow.iterator();
            while (chipIter.hasNext()) {
                int index = chipIter.next().intValue();
                
                // The chip is drawn 36 tall, centred on chipsY, and its hit area below spans ±22,
                // which is slightly larger than the drawn chip.
                float top = chipsY - 18.0F;
                DrawUtils.drawRoundRect(canvas, chipX, top, chipWidths.get(index).floatValue(), 36.0f, 18f, 452984831);
                DrawUtils.drawOutlineRect(canvas, chipX, top, chipWidths.get(index).floatValue(), 36.0f, 18f, 704643071, 1.0F);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, canvas, chipLabels.get(index), chipWidths.get(index).floatValue() / 2.0f + chipX, chipsY + 5.0f,
                        13.0f, -1906448, typeface, Paint.Align.CENTER, 0f, 256);
                
                String example = examples.get(index);
                // The action is built with mode 6 and the untranslated phrase for this index.
                hitAreas.add(new HitArea(new RectF(chipX, chipsY - 22.0F, chipWidths.get(index).floatValue() + chipX,
                        chipsY + 22.0F), new AssetLoadTask(this, example, 6)));
                chipX = chipWidths.get(index).floatValue() + 8.0F + chipX;
            }
            
            chipsY += 44F  ;
        }
        
        // Tapping the mic orb.
        hitAreas.add(new HitArea(new RectF(550.0f, 180.0f, 730.0f, 360.0f), new ChainedAction(1, this)));
        
        canvas.restore();
        // The next frame is scheduled only while visible, so hiding the view stops the animation.
        if (this.isOverlayVisible()) {
            this.postInvalidateDelayed(40L);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Only ACTION_UP acts. Every other event is consumed, so the gesture stays with this
        // view.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        // Reverses the draw transform, so the tap is compared with hitAreas in design units.
        float x = (motionEvent.getX() - this.offsetX) / this.scale;
        final float y = (motionEvent.getY() - this.offsetY) / this.scale;
        Object hit = null;
        final Iterator<HitArea> iterator = this.hitAreas.iterator();
        // Keeps the first area that contains the point. If the list runs out, hit ends as null.
        while (true) {
            final Object previous = hit;
            if (!iterator.hasNext()) {
                hit = null;
                break;
            }
            hit = iterator.next();
            final HitArea hitArea = (HitArea) hit;
            if (!hitArea.bounds.contains(x, y)) {
                hit = previous;
            }
            else {
                break;
            }
        }
        final HitArea tapped = (HitArea) hit;
        if (tapped != null) {
            tapped.action.call();
        }
        else if (!new RectF(240.0f, 150.0f, 1040.0f, 570.0f).contains(x, y)) {
            this.onDismiss.invoke();
        }
        // Each handled ACTION_UP is reported as a click, whether or not anything was hit.
        super.performClick();
        return true;
    }

 /**
  * Always reports the click as handled after calling the View implementation.
  */
 @Override public final boolean performClick() {
        super.performClick();
        return true;
    }
}
