package app.launcher.delegates;

import android.media.AudioRecord;

import app.obd.MicUsage;
import app.obd.WakeLoop;
import app.obd.WakeWordDetector;

import com.lanneno.launcher.MainActivity;

/**
 * The wake phrase's parts: the listening loop (ListeningLoop), the listener it wakes
 * (WakeListener) and the callback a recorded training sample arrives at (SampleCallback).
 */
public final class Delegates {
    private Delegates() {
    }

    /**
     * Kind 4 is the wake loop: it reads the microphone into WakeLoop.detector while
     * WakeLoop.listening, and on a hit wakes WakeLoop.listener on the main thread. While
     * WakeLoop.isAudioBusy() it lets the microphone go and waits.
     */
    public static final class ListeningLoop implements Runnable {
        public final int kind;

        public ListeningLoop(int kind) {
            this.kind = kind;
        }

        @Override
        public final void run() {
            WakeWordDetector detector = WakeLoop.detector;
            // 100 ms at 16 kHz.
            short[] buf = new short[1600];
            AudioRecord rec = null;
            detector.reset();
            try {
                while (WakeLoop.listening) {
                    if (WakeLoop.isAudioBusy()) {
                        if (rec != null) {
                            release(rec);
                            rec = null;
                        }
                        Thread.sleep(250L);
                        continue;
                    }
                    if (rec == null) {
                        rec = WakeLoop.createRecorder();
                        if (rec == null) {
                            // No microphone now (another app holds it): try again later.
                            Thread.sleep(2000L);
                            continue;
                        }
                        try {
                            rec.startRecording();
                        } catch (IllegalStateException e) {
                            release(rec);
                            rec = null;
                            Thread.sleep(2000L);
                            continue;
                        }
                        detector.reset();
                        WakeLoop.ready = true;
                    }
                    int n = rec.read(buf, 0, buf.length);
                    if (n < 0) {
                        release(rec);
                        rec = null;
                        Thread.sleep(1000L);
                    } else if (n > 0 && detector.processSamples(buf, n)) {
                        WakeListener listener = WakeLoop.listener;
                        if (listener != null) {
                            // Busy until the listener has taken over (or given up).
                            MicUsage.set("wake", "wake");
                            release(rec);
                            rec = null;
                            WakeLoop.mainHandler.post(listener::onChanged);
                        }
                    }
                }
            } catch (InterruptedException ignored) {
            } catch (RuntimeException e) {
                // The loop is gone: let the next startWakeThread (the service's next start) begin
                // a new one, unless a newer loop has already taken over.
                if (WakeLoop.wakeThread == Thread.currentThread()) WakeLoop.listening = false;
            } finally {
                if (rec != null) release(rec);
            }
        }

        private static void release(AudioRecord rec) {
            WakeLoop.ready = false;
            try {
                rec.stop();
            } catch (Exception ignored) {
            }
            rec.release();
        }
    }

    /** WakeLoop.listener: a heard wake phrase opens this activity's voice command. */
    public static final class WakeListener {
        public final MainActivity activity;

        public WakeListener(MainActivity activity) {
            this.activity = activity;
        }

        public final void onChanged() {
            // voice() marks its own session busy before the wake mark is cleared, so the loop
            // does not take the microphone back in between.
            if (!activity.isDestroyed()) activity.voice();
            MicUsage.set("wake", "idle");
        }
    }

    /** Receives a recorded sample (RecordTask): a short[], or null when no speech was heard. */
    public interface SampleCallback extends functions.Callback1 {
    }
}
