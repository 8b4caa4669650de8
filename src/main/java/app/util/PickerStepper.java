package app.util;

import android.widget.TextView;

import java.util.ArrayList;

/** A stepper of picker columns (PickerStepTask's up and down buttons). */
public final class PickerStepper {
    private PickerStepper() {
    }

    /**
     * Moves column slot one choice by delta, staying within labels, and shows the choice's label
     * on that column's view: indices holds each column's choice, views their TextViews.
     */
    public static void step(int slot, int[] indices, ArrayList views, String[] labels, int delta) {
        int choice = Math.max(0, Math.min(labels.length - 1, indices[slot] + delta));
        indices[slot] = choice;
        ((TextView) views.get(slot)).setText(labels[choice]);
    }
}
