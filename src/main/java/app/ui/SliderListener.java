package app.ui;

import kotlin.ranges.RangesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

/* Maps a slider drag position to a volume or wallpaper dim level. */
public final class SliderListener implements Function2 {
    public final int index;
    public final Scene owner;

    public SliderListener(Scene scene, int i) {
        this.index = i;
        this.owner = scene;
    }

    /**
     * Only the x position is read. It must be a Float or the cast throws.
     */
    @Override
    public final Object invoke(Object x, Object y) {
        switch (this.index) {
            case 0:
                // This maps the drag linearly onto 0..1 and clamps. For example, 1154 gives
                // (1154-1116)/76 = 0.5, and positions outside 1116..1192 pin to 0 or 1.
                this.owner.host.setVolume(RangesKt.coerceIn((((Float) x).floatValue() - 1116.0f) / 76.0f, 0.0f, 1.0f));
                return Unit.INSTANCE;
            case 1:
                this.owner.host.setVolume(RangesKt.coerceIn((((Float) x).floatValue() - 1084.0f) / 112.0f, 0.0f, 1.0f));
                return Unit.INSTANCE;
            case 2:
                // The dim level lands in 10..90. For example, 640 gives 260/520 = 0.5, then
                // 0.5*80+10 = 50.
                this.owner.host.setWallDim(MathKt.roundToInt((RangesKt.coerceIn((((Float) x).floatValue() - 380.0f) / 520.0f, 0.0f, 1.0f) * 80.0f) + 10.0f));
                return Unit.INSTANCE;
            default:
                this.owner.host.setVolume(RangesKt.coerceIn((((Float) x).floatValue() - 1094.0f) / 92.0f, 0.0f, 1.0f));
                return Unit.INSTANCE;
        }
    }
}
