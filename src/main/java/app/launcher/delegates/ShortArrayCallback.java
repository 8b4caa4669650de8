package app.launcher.delegates;

import functions.Callback1;

import com.lanneno.launcher.MainActivity;

import app.ui.PopupDialog;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

/**
 * Captures every argument of applyShortValues except the short array, which arrives when the
 * callback is invoked.
 */
public final class WakeSampleCallback implements Callback1, Delegates.SampleCallback {
    public final Ref.BooleanRef holder;
    public final PopupDialog dialog;
    public final MainActivity activity;
    public final ArrayList list;
    public final int index;

    public ShortArrayCallback(Ref.BooleanRef holder, PopupDialog pickerDialog, MainActivity mainactivity, ArrayList list, int index) {
        this.holder = holder;
        this.dialog = pickerDialog;
        this.activity = mainactivity;
        this.list = list;
        this.index = index;
    }

    @Override
    public final Object call(Object arrays) {
        // The argument must be a short[]. Other types throw ClassCastException.
        short[] shortArray = (short[]) arrays;
        final Object result = MainActivity.applyShortValues(this.holder, this.dialog, this.activity, this.list, this.index, shortArray);
        return result;
    }
}
