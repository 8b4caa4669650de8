package app.obd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.launcher.delegates.Delegates;

import com.lanneno.launcher.core.WakeService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Pair;

/**
 * The trained wake phrase: recording its samples, turning them into WakeWordDetector templates
 * (with the detector's scale and baseline), keeping them in filesDir/wake.bin across restarts,
 * and running core.WakeService while a phrase is trained and the launcher's "wake" setting (prefs
 * "lanneno", default on) allows it.
 */
public final class WakePhrase {
    /** Samples asked for when training. */
    public static final int SAMPLES = 3;

    private static final String FILE = "wake.bin";
    private static final int VERSION = 1;

    private WakePhrase() {
    }

    /**
     * Records one sample on its own thread; it reaches cb on the main thread (null when no speech
     * was heard). The wake loop is paused first, so the microphone is free.
     */
    public static void record(Delegates.SampleCallback cb) {
        MicUsage.set("training", "training");
        WakeLoop.mainHandler.postDelayed(
                () -> new Thread(new RecordTask(cb, 0), "wake-train").start(), 300L);
    }

    /** Training is over (done or given up): the wake loop may use the microphone again. */
    public static void endRecording() {
        MicUsage.set("training", "idle");
    }

    /**
     * The template of one sample: the feature frames of its speech (the detector's MFCCs, the
     * quiet before and after cut off, the mean removed) and their mean level in dB. Null when the
     * speech is shorter than 150 ms.
     */
    public static Pair template(short[] pcm) {
        WakeWordDetector d = new WakeWordDetector();
        float[] x = new float[pcm.length];
        for (int i = 0; i < pcm.length; i++) x[i] = pcm[i] / 32768f;
        ArrayList<float[]> frames = new ArrayList<>();
        ArrayList<Float> levels = new ArrayList<>();
        // The same noise tracking as WakeWordDetector.processSamples, so the spectral subtraction
        // matches what the live audio gets. It starts at the first frame's level (the quiet before
        // the phrase), where the listening detector's has long settled: from its -60 dB reset,
        // noise over -57 dB would feed no noise floor before the phrase.
        float noise = ((Number) d.computeFeatures(x, 0).getSecond()).floatValue();
        for (int pos = 0; pos + d.windowSize <= x.length; pos += d.hopSize) {
            Pair f = d.computeFeatures(x, pos);
            float db = ((Number) f.getSecond()).floatValue();
            noise = db < noise ? noise * 0.9f + 0.1f * db : noise * 0.998f + 0.002f * db;
            if (db < noise + 3f) {
                for (int b = 0; b < 26; b++) d.noiseFloor[b] = d.noiseFloor[b] * 0.95f + d.melEnergies[b] * 0.05f;
            }
            frames.add((float[]) f.getFirst());
            levels.add(db);
        }
        if (frames.isEmpty()) return null;
        // Speech is what stands 9 dB over the quietest tenth, as the detector's energy gate has it.
        float[] sorted = new float[levels.size()];
        for (int i = 0; i < sorted.length; i++) sorted[i] = levels.get(i);
        Arrays.sort(sorted);
        float gate = Math.max(sorted[sorted.length / 10] + 9f, sorted[sorted.length - 1] - 35f);
        int first = -1, last = -1;
        for (int i = 0; i < sorted.length; i++) {
            if (levels.get(i) > gate) {
                if (first < 0) first = i;
                last = i;
            }
        }
        if (first < 0 || last - first + 1 < 15) return null;
        first = Math.max(0, first - 2);
        last = Math.min(frames.size() - 1, last + 2);
        // The detector removes the mean of its last 1.5 template lengths of audio, which holds the
        // quiet before the phrase too; the template's mean is taken the same way.
        int len = last - first + 1;
        int from = Math.max(0, last + 1 - Math.round(len * 1.5f));
        float[][] window = WakeWordDetector.subtractMean(frames.subList(from, last + 1).toArray(new float[0][]));
        float sum = 0f;
        for (int i = first; i <= last; i++) sum += levels.get(i);
        return new Pair(Arrays.copyOfRange(window, first - from, window.length), sum / len);
    }

    /**
     * Makes the samples the detector's templates and stores them. The threshold scale comes from
     * how far the samples are from each other; the baseline is their speech level. Returns false
     * (and changes nothing) when fewer than two samples hold speech.
     */
    public static boolean train(Context ctx, List<short[]> samples) {
        ArrayList<float[][]> templates = new ArrayList<>();
        float level = 0f;
        for (short[] pcm : samples) {
            Pair t = pcm != null ? template(pcm) : null;
            if (t != null) {
                templates.add((float[][]) t.getFirst());
                level += ((Number) t.getSecond()).floatValue();
            }
        }
        if (templates.size() < 2) return false;
        float worst = 0f;
        for (int i = 0; i < templates.size(); i++) {
            for (int j = i + 1; j < templates.size(); j++) {
                worst = Math.max(worst, distance(templates.get(i), templates.get(j)));
            }
        }
        float scale = Math.max(worst * SCALE_MARGIN, MIN_SCALE);
        set(templates, scale, level / templates.size());
        save(ctx);
        return true;
    }

    /** A repeat of the phrase may be this much farther off than the farthest pair of samples. */
    static final float SCALE_MARGIN = 1.25f;
    /** Identical samples would give a scale near 0, which nothing spoken could pass. */
    static final float MIN_SCALE = 0.3f;

    /**
     * Both ends fixed, steps as in the detector (down, diagonal, across), the cost per step of the
     * path.
     */
    static float distance(float[][] a, float[][] b) {
        float[] prev = new float[b.length];
        int[] prevLen = new int[b.length];
        for (int j = 0; j < b.length; j++) {
            prev[j] = WakeWordDetector.distance(a[0], b[j]) + (j > 0 ? prev[j - 1] : 0f);
            prevLen[j] = j + 1;
        }
        for (int i = 1; i < a.length; i++) {
            float[] cur = new float[b.length];
            int[] curLen = new int[b.length];
            for (int j = 0; j < b.length; j++) {
                float best = prev[j];
                int len = prevLen[j];
                if (j > 0 && prev[j - 1] < best) {
                    best = prev[j - 1];
                    len = prevLen[j - 1];
                }
                if (j > 0 && cur[j - 1] < best) {
                    best = cur[j - 1];
                    len = curLen[j - 1];
                }
                cur[j] = best + WakeWordDetector.distance(a[i], b[j]);
                curLen[j] = len + 1;
            }
            prev = cur;
            prevLen = curLen;
        }
        return prev[b.length - 1] / prevLen[b.length - 1];
    }

    private static void set(List<float[][]> templates, float scale, float baseline) {
        WakeWordDetector d = WakeLoop.detector;
        d.scale = scale;
        d.baseline = baseline;
        // Swapped in whole: the wake loop reads the list while this runs.
        d.templates = templates;
    }

    private static File file(Context ctx) {
        return new File(ctx.getFilesDir(), FILE);
    }

    private static void save(Context ctx) {
        WakeWordDetector d = WakeLoop.detector;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(ctx)))) {
            out.writeInt(VERSION);
            out.writeFloat(d.scale);
            out.writeFloat(d.baseline);
            List<float[][]> templates = d.templates;
            out.writeInt(templates.size());
            for (float[][] t : templates) {
                out.writeInt(t.length);
                for (float[] frame : t) {
                    for (int k = 0; k < 12; k++) out.writeFloat(frame[k]);
                }
            }
        } catch (IOException ignored) {
            // Kept for this run only.
        }
    }

    /** Reads the stored phrase, if any, into the detector. */
    public static void load(Context ctx) {
        File f = file(ctx);
        if (!f.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            if (in.readInt() != VERSION) return;
            float scale = in.readFloat();
            float baseline = in.readFloat();
            int count = in.readInt();
            ArrayList<float[][]> templates = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                float[][] t = new float[in.readInt()][12];
                for (float[] frame : t) {
                    for (int k = 0; k < 12; k++) frame[k] = in.readFloat();
                }
                templates.add(t);
            }
            set(templates, scale, baseline);
        } catch (IOException | RuntimeException ignored) {
            // A damaged file counts as no phrase.
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("lanneno", Context.MODE_PRIVATE);
    }

    /** The launcher's setting: listen for the wake phrase (default on). */
    public static boolean isEnabled(Context ctx) {
        return prefs(ctx).getBoolean("wake", true);
    }

    public static void setEnabled(Context ctx, boolean on) {
        prefs(ctx).edit().putBoolean("wake", on).apply();
        sync(ctx);
    }

    /** Starts WakeService when a phrase is trained and the setting is on, else stops it. */
    public static void sync(Context ctx) {
        Intent intent = new Intent(ctx, WakeService.class);
        try {
            if (WakeLoop.hasTemplates() && isEnabled(ctx)) {
                if (Build.VERSION.SDK_INT >= 26) {
                    ctx.startForegroundService(intent);
                } else {
                    ctx.startService(intent);
                }
            } else {
                ctx.stopService(intent);
            }
        } catch (RuntimeException ignored) {
            // Not allowed from the background now; the next launcher start tries again.
        }
    }
}
