/*
 * Passes a picker dialog and the chosen index to one of eight MainActivity settings handlers,
 * picked by the kind given at construction, and returns that handler's result.
 */
package app.launcher.delegates;

import functions.Callback2;

import com.lanneno.launcher.MainActivity;

import app.ui.PopupDialog;

/**
 * The activity is fixed per instance, so each instance always reports to the same MainActivity.
 */
public final class IndexedUpdate implements Callback2 {
    public final int kind;
    public final MainActivity activity;

    public IndexedUpdate(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object call(Object chooser, Number index) {
        final int kind = this.kind;
        final PopupDialog pickerDialog = (PopupDialog) chooser;
        // Unboxing to int means a null index throws NullPointerException, and a non-Integer Number
        // throws ClassCastException, before any handler runs.
        final int choiceIndex = (Integer) index;
        final MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                return MainActivity.pickDisplayMode(mainActivity, pickerDialog, choiceIndex);
            case 1:
                return MainActivity.pickUnits(mainActivity, pickerDialog, choiceIndex);
            case 2:
                return MainActivity.pickMapStyle(mainActivity, pickerDialog, choiceIndex);
            case 3:
                return MainActivity.pickLanguage(mainActivity, pickerDialog, choiceIndex);
            case 4:
                return MainActivity.pickWallpaperMode(mainActivity, pickerDialog, choiceIndex);
            case 5:
                return MainActivity.pickClockStyle(mainActivity, pickerDialog, choiceIndex);
            case 6:
                return MainActivity.pickDockSize(mainActivity, pickerDialog, choiceIndex);
            // Every kind other than 0 to 6 goes to pickStartPage.
            default:
                return MainActivity.pickStartPage(mainActivity, pickerDialog, choiceIndex);
        }
    }
}
