package app.launcher.delegates;

import functions.Callback1;

import com.lanneno.launcher.MainActivity;

import java.util.List;

// Forwards a single result to a MainActivity handler chosen by kind.
public final class ActivityCallback implements Callback1 {
    public final int kind;
    public final MainActivity activity;
    public final String label;

    /**
     * This constructor always sets kind 2, so applyLabelList handles the result.
     */
    public ActivityCallback(MainActivity activity, String label) {
        this.kind = 2;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final Object call(Object result) {
        // Kinds 0 and 3 or above unbox result as a Long, so a null or non-Long value throws.
        // Kinds 1 and 2 expect a List.
        switch (this.kind) {
            case 0:
                return MainActivity.onLabelTimeChosen(this.label, this.activity, ((Long) result).longValue());
            case 1:
                return MainActivity.showLabelList(this.activity, this.label, (List) result);
            case 2:
                return MainActivity.applyLabelList(this.activity, this.label, (List) result);
            default:
                return MainActivity.onLabelDurationChosen(this.label, this.activity, ((Long) result).longValue());
        }
    }

    /**
     * The parameter order differs from the other constructor, and this one takes the kind
     * explicitly.
     */
    public ActivityCallback(String label, MainActivity activity, int kind) {
        this.kind = kind;
        this.label = label;
        this.activity = activity;
    }
}
