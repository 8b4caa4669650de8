/*
 * Defers MainActivity.onWakeSample until a recorded training sample arrives, then hands it the
 * captured state plus that sample, whose result call returns.
 */
package app.launcher.delegates;

import functions.Callback1;

import com.lanneno.launcher.MainActivity;

import app.ui.PopupDialog;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;

/**
 * Captures every argument of onWakeSample except the sample, which arrives when the
 * callback is invoked.
 */
public final class WakeSampleCallback implements Callback1, Delegates.SampleCallback {
    /**
     * A mutable holder, so a change made through it is seen by everyone holding the same Ref.
     */
    public final Ref.BooleanRef recording;
    public final PopupDialog dialog;
    public final MainActivity activity;
    public final ArrayList samples;
    public final int index;

    public WakeSampleCallback(Ref.BooleanRef recording, PopupDialog dialog, MainActivity activity, ArrayList samples, int index) {
        this.recording = recording;
        this.dialog = dialog;
        this.activity = activity;
        this.samples = samples;
        this.index = index;
    }

    @Override
    public final Object call(Object sample) {
        // Casting lets null through, so a take with no speech reaches onWakeSample as null; any
        // other non-short[] value throws ClassCastException.
        return MainActivity.onWakeSample(this.recording, this.dialog, this.activity, this.samples, this.index, (short[]) sample);
    }
}
