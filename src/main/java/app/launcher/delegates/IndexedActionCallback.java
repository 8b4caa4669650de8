/*
 * Reacts to a PopupDialog choice by passing the dialog and the chosen Integer, with two captured
 * objects, to a MainActivity handler picked by kind. The captured objects differ by kind (a
 * callback, a list, a boolean holder, or a backdrop with a channel array), so they must match the
 * kind given at construction or call() fails with ClassCastException.
 */
package app.launcher.delegates;

import functions.Callback1;
import functions.Callback2;

import com.lanneno.launcher.MainActivity;

import app.ui.CardBackdrop;
import app.ui.PopupDialog;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class IndexedActionCallback implements Callback2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public IndexedActionCallback(Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.first = arg1;
        this.second = arg2;
    }

    @Override
    public final Object call(Object dialog, Number number) {
        final int kind = this.kind;
        final PopupDialog popupDialog = (PopupDialog) dialog;
        // A Number that is not an Integer fails this cast for every kind, even the default one,
        // which never reads the value.
        final Integer value = (Integer) number;
        switch (kind) {
            case 0:
                Callback1 callback = (Callback1) first;
                final MainActivity owner = (MainActivity) second;
                return MainActivity.showChoiceItem(callback, owner, popupDialog, value);
            case 1:
                ArrayList list = (ArrayList) first;
                final MainActivity mainActivity = (MainActivity) second;
                return MainActivity.obdConnectPick(list, mainActivity, popupDialog, value);
            case 2:
                Ref.BooleanRef holder = (Ref.BooleanRef) first;
                final MainActivity main = (MainActivity) second;
                return MainActivity.trainWakeItem(holder, main, popupDialog, value);
            default:
                // The dialog is not used here but must still be non-null, or checkNotNullParameter
                // throws.
                Intrinsics.checkNotNullParameter(popupDialog, "<unused var>");
                // The captured array is passed on in reverse order.
                int[] channels = (int[]) second;
                // The array needs at least three elements; with {10, 20, 30}, applyRgb receives
                // 30, 20, 10.
                int channel2 = channels[2];
                int channel1 = channels[1];
                int channel0 = channels[0];
                CardBackdrop backdrop = (CardBackdrop) first;
                MainActivity.applyRgb((Callback1) backdrop.callback, (MainActivity) backdrop.activity, channel2, channel1, channel0);
                return Unit.INSTANCE;
        }
    }
}
