/*
 * Records one spoken utterance from the microphone and hands the 16-bit samples back through the
 * main-thread handler. Mode 0 opens a recorder from WakeLoop and reads 800-sample blocks for at
 * most 4 s. It stops early once speech has been heard and is followed by more than 500 ms of
 * quiet, then posts the samples to a BackgroundTask together with the speech flag. Any other mode
 * invokes the callback with null, which is how a failed recorder open is reported.
 */
package app.obd;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.SystemClock;

import app.launcher.delegates.Delegates;

import java.io.ByteArrayOutputStream;
import kotlin.jvm.internal.Ref;

public final class RecordTask implements Runnable {
    public final int mode;
    public final Delegates.SampleCallback callback;

    public RecordTask(Delegates.SampleCallback callback, int mode) {
        super();
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AudioRecord record = WakeLoop.createRecorder();
                Handler handler = WakeLoop.mainHandler;
                Delegates.SampleCallback callback = this.callback;
                if (record == null) {
                    // Reposting as mode 1 makes the null callback run on the main thread rather
                    // than on this worker.
                    handler.post(new RecordTask(callback, 1));
                    break;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // 800 samples is 50 ms at the recorder's 16 kHz rate.
                short[] buf = new short[800];
                long start  = SystemClock.elapsedRealtime();
                // Adaptive VAD endpointing
                double ambient = 1e9;
                // Milliseconds of quiet, counted only after speech has started and reset by each
                // loud block.
                long   sil  = 0;
                Ref.BooleanRef flag = new Ref.BooleanRef();
                try {
                    record.startRecording();
                    while (SystemClock.elapsedRealtime() - start < 4000L) {
                        int n = record.read(buf, 0, buf.length);
                        if (n > 0) {
                            double energy = 0.0;
                            for (int i = 0; i < n; i++) energy += buf[i] * (double) buf[i];
                            // Despite its name this is the mean square of the block, not its root,
                            // so the threshold below is in squared-sample units.
                            double rms = energy / n;
                            // First 300 ms — measure ambient noise floor
                            if (SystemClock.elapsedRealtime() - start < 300L) ambient = Math.min(ambient, rms);
                            // Example: an ambient value of 1000 gives a threshold of 28000.
                            // Because ambient starts at 1e9, the first block always replaces it.
                            double thresh = ambient * 8.0 + 20000.0;
                            // Each quiet 800-sample block after speech adds 50 ms, so the loop
                            // breaks after the eleventh such block (550 ms).
                            if (rms > thresh) { flag.element = true; sil = 0; }
                            else if (flag.element) sil += (n * 1000L) / 16000;
                            for (int i = 0; i < n; i++) {
                                // Samples are stored little-endian and decoded back into shorts
                                // after the recorder is released.
                                out.write(buf[i] & 0xFF);
                                out.write((buf[i] >> 8) & 0xFF);
                            }
                            if (flag.element && sil > 500L) break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    try { record.stop(); } catch (Exception ignored) {}
                    // Release runs even if reading or stop throws.
                    record.release();
                }
                byte[] raw = out.toByteArray();
                short[] pcm = new short[raw.length / 2];
                // The high byte is not masked, so its sign extends and negative samples come back
                // intact.
                for (int j = 0; j < pcm.length; j++)
                    pcm[j] = (short) ((raw[j * 2] & 0xFF) | (raw[j * 2 + 1] << 8));
                // If recording failed early the array may be empty; it is still posted, with the
                // flag as it stood.
                handler.post(new BackgroundTask(callback, flag, pcm, 6));
                break;
            }
            default:
                this.callback.invoke(null);
        }
    }
}
