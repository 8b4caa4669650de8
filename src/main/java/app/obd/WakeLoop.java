/*
 * Holds process-wide wake state in static fields and builds the 16 kHz mono 16-bit recorder used
 * by recording tasks. startWakeThread does nothing while a loop is already marked listening or the
 * shared detector has no templates; otherwise it launches a ListeningLoop on its own thread.
 * isAudioBusy lets callers hold off while a call, ringtone, speech output or another microphone
 * user is active.
 */
package app.obd;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.launcher.delegates.Delegates;

import java.util.Objects;

/**
 * The wake-phrase loop's shared state: its detector, thread and flags, and the recorder it and
 * phrase training read from. core.WakeService starts and stops the loop.
 */
public abstract class WakeLoop {

    // Shared state
    public static volatile boolean active = false;

    /**
     * This single detector carries per-stream state and scratch buffers, so it must be fed by one
     * thread at a time.
     */
    public static final WakeWordDetector detector = new WakeWordDetector();

    public static boolean hasTemplates() {
        return !detector.templates.isEmpty();
    }

    // Audio output is active
    public static boolean isAudioBusy() {
        Context ctx = appContext;
        // With no context or audio manager this reports not busy.
        Object am = ctx != null ? ctx.getSystemService(Context.AUDIO_SERVICE) : null;
        AudioManager audioManager = am instanceof AudioManager ? (AudioManager) am : null;
        if (audioManager == null) return false;

        if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION ||
            audioManager.getMode() == AudioManager.MODE_IN_CALL ||
            audioManager.getMode() == AudioManager.MODE_RINGTONE) return true;

        if (SpeechManager.speaking) return true;

        // Any microphone state other than the exact string "idle" counts as busy.
        return !Objects.equals(MicUsage.state, "idle");
    }

    // Thread references
    public static Thread wakeThread;
    /**
     * Set before the thread starts so that a second call returns early; ready is cleared on every
     * start.
     */
    public static volatile boolean listening = false;
    public static volatile boolean ready = false;

    public static Delegates.WakeListener listener;

    /**
     * Bound to the main looper, so tasks posted here, such as recording results, run on the main
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Context appContext;


    public static AudioRecord createRecorder() {
        try {
            int sampleRate = 16000;
            int channel    = AudioFormat.CHANNEL_IN_MONO;
            int enc        = AudioFormat.ENCODING_PCM_16BIT;
            // The result is in bytes. At 16 kHz mono 16-bit, 4096 bytes is 2048 samples or 128 ms,
            // and the buffer is then doubled.
            int minBuf     = AudioRecord.getMinBufferSize(sampleRate, channel, enc);
            if (minBuf < 4096) minBuf = 4096;
            int bufSize    = minBuf * 2;

            // Try VOICE_RECOGNITION first, fall back to MIC
            AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                                      sampleRate, channel, enc, bufSize);
            // A recorder that failed to initialize is released before the next attempt, so it does
            // not keep holding the audio input.
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                rec.release();
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                      sampleRate, channel, enc, bufSize);
                if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                    rec.release();
                    // Null means neither source could be opened. Callers own any recorder returned
                    // and must release it.
                    return null;
                }
            }

            return rec;
        } catch (Exception e) {
            // Any exception during setup also yields null.
            return null;
        }
    }

    public static void startWakeThread() {
        if (listening) return;
        if (!hasTemplates()) return;
        listening = true;
        ready = false;
        Thread t = new Thread(new Delegates.ListeningLoop(4), "nova-wake");
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.start();
        wakeThread = t;
    }
}
