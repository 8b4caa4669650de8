package app.obd;

import R.l_2;

/** Callbacks of the self-updater. */
public final class Callbacks {
    private Callbacks() {}

    /**
     * Hears the status an update check ends with ("available", "ready", "none", "error", or the
     * current one when the check was throttled). UpdateChecker hands it on as an l_2.
     */
    public interface ResultCallback extends l_2 {
        void onResult(Object status);

        @Override
        default Object a(Object value) {
            onResult(value);
            return kotlin.Unit.INSTANCE;
        }
    }
}
