/*
 * Forwards an app choice from a PopupDialog, together with a captured list and flag, to one of two
 * MainActivity pick handlers.
 */
package app.launcher.delegates;

import functions.Callback2;

import com.lanneno.launcher.MainActivity;

import app.ui.PopupDialog;

import java.util.List;

public final class ListUpdateCallback implements Callback2 {
    public final int kind;
    public final MainActivity activity;
    public final List list;
    public final boolean flag;

    /**
     * This constructor sets kind 1, so calls go to chooseAppPickAlt; the other constructor, with
     * the list first, sets kind 0 and reaches chooseAppPick.
     */
    public ListUpdateCallback(MainActivity activity, List list, boolean flag) {
        this.kind = 1;
        this.activity = activity;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public final Object call(Object dialog, Number number) {
        final PopupDialog popupDialog = (PopupDialog) dialog;
        // A null index throws NullPointerException while unboxing, before either handler runs.
        final int intValue = (Integer) number;
        switch (this.kind) {
            case 0:
                return MainActivity.chooseAppPick(this.activity, this.list, this.flag, popupDialog, intValue);
            default:
                return MainActivity.chooseAppPickAlt(this.activity, this.list, this.flag, popupDialog, intValue);
        }
    }

    public ListUpdateCallback(List list, boolean flag, MainActivity activity) {
        this.kind = 0;
        this.list = list;
        this.flag = flag;
        this.activity = activity;
    }
}
