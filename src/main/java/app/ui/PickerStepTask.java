package app.ui;

import java.util.ArrayList;

import app.util.PickerStepper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lambda that steps one picker column up (direction 0) or down (any other
 * direction) by one via {@code PickerStepper.step}.
 */
public final class PickerStepTask implements Function0 {
    public final int direction; // 0 = step +1, otherwise step -1
    public final int slot;
    public final int[] indices;
    public final ArrayList views;
    public final String[] labels;

    /**
     * The constructor takes direction last, unlike the field order.
     */
    public PickerStepTask(int slot, int[] indices, ArrayList views, String[] labels, int direction) {
        this.direction = direction;
        this.slot = slot;
        this.indices = indices;
        this.views = views;
        this.labels = labels;
    }

    @Override
    public final Object invoke() {
        // Any non-zero direction steps down, including positive values.
        if (direction == 0) {
            PickerStepper.step(this.slot, this.indices, this.views, this.labels, 1);
        } else {
            PickerStepper.step(this.slot, this.indices, this.views, this.labels, -1);
        }
        return Unit.INSTANCE;
    }
}
