package app.obd;

import functions.Callback1;

/** Callbacks of the self-updater. */
public final class Callbacks {
    private Callbacks() {}

    /**
     * Hears the status an update check ends with ("available", "ready", "none", "error", or the
     * current one when the check was throttled). UpdateChecker hands it on as a Callback1.
     */
    public interface ResultCallback extends Callback1 {
        void onResult(Object status);

        @Override
        default Object call(Object value) {
            onResult(value);
            return kotlin.Unit.INSTANCE;
        }
    }
}
