package app.obd;

import android.app.Instrumentation;
import android.view.KeyEvent;

/**
 * Sends a volume up (positive direction) or volume down key event through
 * Instrumentation.
 */
public final class VolumeKeyTask implements Runnable {
    public final int direction;

    public VolumeKeyTask(int direction) {
        this.direction = direction;
    }

    @Override
    public void run() {
        try {
            Instrumentation inst = new Instrumentation();
            // Zero or a negative direction sends volume down. sendKeyDownUpSync cannot run on the
            // main thread, and every failure is swallowed.
            int key = direction > 0 ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            inst.sendKeyDownUpSync(key);
        } catch (Exception ignored) {
        }
    }
}
