package app.ui;

import java.util.ArrayList;

import app.util.Lists;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lambda that steps the captured values up (direction 0) or down (any other
 * direction) by one via {@code Lists.step}.
 */
public final class SpeedAdjustTask implements Function0 {
    public final int direction; // 0 = step +1, otherwise step -1
    public final int startIndex;
    public final int[] indices;
    public final ArrayList items;
    public final String[] labels;

    /**
     * The constructor takes direction last, unlike the field order.
     */
    public SpeedAdjustTask(int startIndex, int[] indices, ArrayList items, String[] labels, int direction) {
        this.direction = direction;
        this.startIndex = startIndex;
        this.indices = indices;
        this.items = items;
        this.labels = labels;
    }

    @Override
    public final Object invoke() {
        // Any non-zero direction steps down, including positive values.
        if (direction == 0) {
            Lists.step(this.startIndex, this.indices, this.items, this.labels, 1);
        } else {
            Lists.step(this.startIndex, this.indices, this.items, this.labels, -1);
        }
        return Unit.INSTANCE;
    }
}
