/*
 * Detects a spoken phrase in a 16 kHz sample stream by comparing it with stored example phrases.
 * processSamples cuts samples into 25 ms frames at a 10 ms hop. computeFeatures turns each frame
 * into 12 liftered cepstral coefficients plus a level in dB, and up to 300 of each are kept in
 * rolling histories. On every fifth frame outside the cooldown, an energy gate and then a dynamic
 * time warping pass score the recent frames against every template, and a noise-scaled threshold
 * decides. Leftover samples, histories, noise estimates and cooldown persist between calls until
 * reset.
 */
package app.obd;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;

public final class WakeWordDetector {

    public final int windowSize = 400; // 25ms
    public final int hopSize = 160;    // 10ms
    
    public final float[] hammingWindow;
    public final float[][] melFilters;
    public final float[][] dctMatrix;
    public final float[] cepstralLifter;
    /**
     * Scratch spectrum shared by every computeFeatures call, so calls on one instance must not
     * overlap.
     */
    public final double[] realBuffer;
    public final double[] imagBuffer;
    
    /**
     * Per-band noise power in the same linear units as melEnergies. It starts at zero, so nothing
     * is subtracted until quiet frames have been averaged in.
     */
    public final float[] noiseFloor = new float[26];
    /**
     * Raw filterbank energies of the latest frame. computeFeatures writes them and processSamples
     * reads them back for the noise-floor update.
     */
    public final float[] melEnergies = new float[26];
    /**
     * Running background level in dB, the same unit as the frame level computeFeatures returns.
     */
    public float noiseEstimate = -60f;
    
    // Templates
    public List<float[][]> templates = CollectionsKt.emptyList();
    /**
     * Multiplies the detection threshold, so larger values accept worse warping scores.
     */
    public float sensitivity = 1f;
    
    // Detection state
    public final int maxHistory = 300; // ~3 seconds of history
    /**
     * Both histories gain and drop one entry per frame together, so index k in each refers to the
     * same frame.
     */
    public final ArrayDeque featureHistory = new ArrayDeque();
    public final ArrayDeque energyHistory = new ArrayDeque();
    /**
     * Samples left over after the last full frame, carried into the next call.
     */
    public float[] pending = new float[0];
    public int framesSinceCheck = 0;
    /**
     * Frames left before another check may run.
     */
    public int cooldown = 0;
    // Threshold tuning
    public float scale;
    /**
     * Reference level in dB that the 30th-percentile frame level is compared against when scaling
     * the threshold.
     */
    public float baseline = -20f;

    public WakeWordDetector() {
        // Hamming
        hammingWindow = new float[windowSize];
        for (int i = 0; i < windowSize; i++) {
            // Coefficients 0.54/0.46; the endpoints are 0.08, not 0.
            hammingWindow[i] = (float) (0.54 - 0.46 * Math.cos(2 * Math.PI * i / (windowSize - 1)));
        }

        // Mel
        int numBins = 512 / 2 + 1; 
        // A 512-point FFT gives 257 bins from 0 to 8 kHz. The 26 triangular filters need 28 edge
        // frequencies, spaced evenly on the mel scale from 120 Hz up to 7 kHz, which is also
        // capped at the 8 kHz Nyquist limit.
        int numMelBins = 26;
        double minF[] = {120}, maxF[] = {7000}, sr = 16000;
        double fLow = minF[0], fHigh = Math.min(maxF[0], sr / 2.0);

        double melLow = 2595 * Math.log10(1 + fLow / 700);
        double melHigh = 2595 * Math.log10(1 + fHigh / 700);

        double[] hz = new double[numMelBins + 2];
        for (int i = 0; i < hz.length; i++) {
            double m = melLow + (melHigh - melLow) * i / (numMelBins + 1);
            hz[i] = 700 * (Math.pow(10, m / 2595) - 1);
        }

        ArrayList<Integer> bins = new ArrayList<>(hz.length);
        for (double hzVal : hz) {
            // Edge frequencies map to bins by 513/16000 and floor, e.g. 120 Hz goes to bin 3 and
            // 7000 Hz to bin 224.
            bins.add((int) Math.floor((513 * hzVal) / sr));
        }

        float[][] mel = new float[numMelBins][];
        for (int i = 0; i < numMelBins; i++) {
            float[] row = new float[numBins];
            int start = bins.get(i).intValue();
            int center = bins.get(i + 1).intValue();
            // Each triangle rises from 0 at its start bin toward 1, peaks at exactly 1 at its
            // center bin, and falls to just above 0 before its end bin. Math.max(1, ...) avoids
            // division by zero when two edges land in the same bin.
            for (int j = start; j < center; j++) {
                row[j] = (float)(j - bins.get(i).intValue()) / Math.max(1, bins.get(i + 1).intValue() - bins.get(i).intValue());
            }
            int center2 = bins.get(i + 1).intValue();
            int end = bins.get(i + 2).intValue();
            for (int j = center2; j < end; j++) {
                row[j] = (float)(bins.get(i + 2).intValue() - j) / Math.max(1, bins.get(i + 2).intValue() - bins.get(i + 1).intValue());
            }
            mel[i] = row;
        }
        melFilters = mel;

        // MFCC DCT matrix
        float[][] dct = new float[12][];
        // Rows use cosine orders 1 to 12 and leave out order 0, so the frame's overall log level
        // does not enter the coefficients.
        for (int i = 0; i < 12; i++) {
            float[] row = new float[26];
            for (int j = 0; j < 26; j++) {
                row[j] = (float) Math.cos(Math.PI * (i + 1) * (j + 0.5) / 26);
            }
            dct[i] = row;
        }
        dctMatrix = dct;

        // Cepstral lifter weights: w[k] = 1 + (L/2) * sin(pi * k / L), L=22
        float[] lifter = new float[12];
        for (int k = 0; k < 12; k++) {
            // Index k holds order k+1. Order 1 gets about 2.57, order 11 the peak of 12, and order
            // 12 about 11.9.
            lifter[k] = (float)(1.0 + (22.0 / 2.0) * Math.sin(Math.PI * (k + 1) / 22.0));
        }
        cepstralLifter = lifter;

        // 512 is the FFT size; the 400-sample frame is zero-padded up to it.
        realBuffer = new double[512];
        imagBuffer = new double[512];
    }

    // MFCC extraction for each frame
    public kotlin.Pair computeFeatures(float[] data, int offset) {
        // Pre-emphasis and windowing, zero-padded to the FFT size
        float prevSample = offset > 0 ? data[offset - 1] : 0f;
        // The caller must supply offset+400 samples. At offset 0, pre-emphasis treats the previous
        // sample as 0. The level sums the raw samples, not the emphasized ones.
        double energy = 0.0;
        for (int i = 0; i < 512; i++) {
            if (i < windowSize) {
                float sample = data[offset + i];
                float emphasized = sample - 0.97f * prevSample;
                realBuffer[i] = emphasized * hammingWindow[i];
                energy += sample * sample;
                prevSample = sample;
            } else {
                realBuffer[i] = 0;
            }
            imagBuffer[i] = 0;
        }

        // FFT
        int n = 512;
        int j = 0;
        // In-place radix-2 FFT. The samples are first reordered by bit-reversed index; j advances
        // as a reversed counter by clearing set high bits and then setting the next one. Swapping
        // only when i < j moves each pair exactly once.
        for (int i = 1; i < n; i++) {
            // Bit-reversed index of i
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double temp = realBuffer[i];
                realBuffer[i] = realBuffer[j];
                realBuffer[j] = temp;
                temp = imagBuffer[i];
                imagBuffer[i] = imagBuffer[j];
                imagBuffer[j] = temp;
            }
        }
        // Butterfly stages double len from 2 to 512, rotating the twiddle factor by -2π/len per
        // step within each block.
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            double wlenRe = Math.cos(ang);
            double wlenIm = Math.sin(ang);
            for (int i = 0; i < n; i += len) {
                double wRe = 1, wIm = 0;
                for (j = 0; j < len / 2; j++) {
                    double uRe = realBuffer[i + j];
                    double uIm = imagBuffer[i + j];
                    double vRe = realBuffer[i + j + len / 2] * wRe - imagBuffer[i + j + len / 2] * wIm;
                    double vIm = realBuffer[i + j + len / 2] * wIm + imagBuffer[i + j + len / 2] * wRe;
                    realBuffer[i + j + len / 2] = uRe - vRe;
                    imagBuffer[i + j + len / 2] = uIm - vIm;
                    realBuffer[i + j] = uRe + vRe;
                    imagBuffer[i + j] = uIm + vIm;
                    double newWRe = wRe * wlenRe - wIm * wlenIm;
                    wIm = wRe * wlenIm + wIm * wlenRe;
                    wRe = newWRe;
                }
            }
        }

        // Noise-gated mel filterbank
        float[] logMel = new float[26];
        for (int i = 0; i < 26; i++) {
            double sum = 0;
            float[] filter = melFilters[i];
            // Filters have 257 entries, so only the non-negative half of the spectrum is read, as
            // power re²+im².
            for (j = 0; j < filter.length; j++) {
                if (filter[j] > 0) {
                    sum += filter[j] * (realBuffer[j] * realBuffer[j] + imagBuffer[j] * imagBuffer[j]);
                }
            }

            // Stored before noise subtraction, so the noise floor is learned from raw band power.
            melEnergies[i] = (float)sum;

            // Spectral subtraction: subtract noise floor estimate
            double subtracted = sum - noiseFloor[i] * 1.2;
            // Floor at small fraction of original to keep it positive
            double floored = Math.max(subtracted, sum * 0.15);
            // Example: band power 100 with a noise floor of 90 gives 100-108 = -8. This is raised
            // to 15 and logged as ln(15+1e-6).
            logMel[i] = (float) Math.log(floored + 1e-6);
        }

        // MFCC with cepstral lifter
        float[] mfccs = new float[12];
        for (int i = 0; i < 12; i++) {
            float sum = 0;
            for (j = 0; j < 26; j++) {
                sum += dctMatrix[i][j] * logMel[j];
            }
            mfccs[i] = sum * cepstralLifter[i] / 10f;
        }

        // Mean-square level in dB: a constant full-scale signal gives 0 dB and digital silence
        // gives -90 dB, since 1e-9 keeps the log finite.
        Float rmsDb = (float)(10.0 * Math.log10(energy / windowSize + 1e-9));
        return new kotlin.Pair(mfccs, rmsDb);
    }

    public boolean processSamples(short[] shorts, int bufSize) {
        // With no templates nothing is buffered, so pending samples and histories stay untouched.
        if (templates.isEmpty()) return false;
        boolean detected = false;
        
        // Convert shorts to floats and handle leftover samples
        int totalSize = pending.length + bufSize;
        float[] floats = new float[totalSize];
        System.arraycopy(pending, 0, floats, 0, pending.length);
        for (int i = 0; i < bufSize; i++) {
            floats[pending.length + i] = shorts[i] / 32768f;
        }

        int pos = 0;
        // Example: with nothing pending, 800 new samples give frames at 0, 160 and 320 and leave
        // 320 samples pending. Each later 800-sample call then yields 5 frames.
        while (pos + windowSize <= totalSize) {
            // Extract MFCC for current frame
            kotlin.Pair res = computeFeatures(floats, pos);
            float[] mfcc = (float[]) res.getFirst();
            float rms = ((Number) res.getSecond()).floatValue();
            
            // Update history
            featureHistory.addLast(mfcc);
            energyHistory.addLast(Float.valueOf(rms));

            if (featureHistory.size() > maxHistory) {
                featureHistory.removeFirst();
                energyHistory.removeFirst();
            }

            // Noise floor tracking: fast adaptation on quiet frames, very slow on loud ones
            float prevNoise = noiseEstimate;
            float decayed;
            float adapt;
            // Quiet frames pull the estimate 10% toward their level, e.g. -60 and -70 give -61.
            // Louder frames pull it only 0.2%, e.g. -60 and -20 give about -59.92, so speech
            // barely raises it.
            if (rms < prevNoise) {
                decayed = prevNoise * 0.9f;
                adapt = 0.1f;
            } else {
                decayed = prevNoise * 0.998f;
                adapt = 0.002f;
            }
            noiseEstimate = adapt * rms + decayed;

            // Update per-band noise floor (very slow)
            if (rms < noiseEstimate + 3f) {
                for (int b = 0; b < 26; b++) {
                    noiseFloor[b] = noiseFloor[b] * 0.95f + melEnergies[b] * 0.05f;
                }
            }

            // Refractory cooldown
            if (cooldown > 0) cooldown--;

            // This counter keeps growing during cooldown, so the first frame after cooldown ends
            // is checked at once.
            framesSinceCheck++;
            if (framesSinceCheck >= 5 && cooldown == 0) {
                framesSinceCheck = 0;

                // Compute max template length for buffering history
                Iterator<float[][]> maxIt = templates.iterator();
                if (!maxIt.hasNext()) throw new NoSuchElementException();
                int maxLen = maxIt.next().length;
                while (maxIt.hasNext()) {
                    int len = maxIt.next().length;
                    if (maxLen < len) maxLen = len;
                }
                // Example: a longest template of 80 frames lets up to 120 live frames into the
                // comparison.
                int maxBufferSize = (int)(maxLen * 1.5f);

                // Compute min template length for early-exit check
                Iterator<float[][]> minIt = templates.iterator();
                if (!minIt.hasNext()) throw new NoSuchElementException();
                int minLen = minIt.next().length;
                while (minIt.hasNext()) {
                    int len = minIt.next().length;
                    if (minLen > len) minLen = len;
                }

                // Nothing is compared until the history holds at least as many frames as the
                // shortest template.
                if (featureHistory.size() >= minLen) {
                    // Early energy gate: enough frames must exceed noise floor
                    List<Float> recentEnergy = CollectionsKt.toList(energyHistory);
                    Iterator<float[][]> earlyIt = templates.iterator();
                    if (!earlyIt.hasNext()) throw new NoSuchElementException();
                    int shortest = earlyIt.next().length;
                    while (earlyIt.hasNext()) {
                        int len = earlyIt.next().length;
                        if (shortest > len) shortest = len;
                    }
                    List<Float> checkWindow = CollectionsKt.takeLast(recentEnergy, shortest);
                    int activeFrames = 0;
                    if (!checkWindow.isEmpty()) {
                        for (float val : checkWindow) {
                            if (val > noiseEstimate + 9f && ++activeFrames < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    // At least 40% of the shortest template's span of latest frames must be more
                    // than 9 dB above the noise estimate, e.g. 24 of 60.
                    if (activeFrames < checkWindow.size() * 0.4f) {
                        // Not enough energy evidence — skip DTW
                    } else {
                        // Take the most recent feature frames
                        List<float[]> historyList = CollectionsKt.toList(featureHistory);
                        int optimalSize = Math.min(maxBufferSize, featureHistory.size());
                        List<float[]> bufferList = CollectionsKt.takeLast(historyList, optimalSize);
                        float[][] live = (float[][]) bufferList.toArray(new float[0][]);

                        // Mean-normalize the live features, then run DTW against each template
                        float[][] normLive = subtractMean(live);
                        List<Float> scores = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(templates, 10));

                        for (float[][] ref : templates) {
                            int rLen = ref.length;
                            int lLen = normLive.length;
                            float[] prevRow = new float[lLen];
                            Arrays.fill(prevRow, 8.5070587E37f);

                            // Prev row initialization (with path length)
                            int[] prevPathLen = new int[lLen];
                            int[] prevStartJ = new int[lLen];
                            for (int j = 0; j < lLen; j++) {
                                prevStartJ[j] = j;
                            }

                            // Initialize first row
                            for (int j = 0; j < lLen; j++) {
                                // In the first row ref[0] may pair with any live frame, so a warp
                                // path can start anywhere in the live window. Its start column is
                                // recorded, and this overwrites the fill and start loop above.
                                prevRow[j] = distance(ref[0], normLive[j]);
                                prevPathLen[j] = 1;
                                prevStartJ[j] = j;
                            }

                            // Process remaining rows
                            for (int i = 1; i < rLen; i++) {
                                float[] currRow = new float[lLen];
                                Arrays.fill(currRow, 8.5070587E37f);
                                int[] currPathLen = new int[lLen];
                                int[] currStartJ = new int[lLen];

                                for (int j = 0; j < lLen; j++) {
                                    float dist = distance(ref[i], normLive[j]);

                                    float prevBest = prevRow[j];
                                    int prevLen = prevPathLen[j];
                                    int startJ = prevStartJ[j];

                                    // The candidates are vertical (i-1,j), diagonal (i-1,j-1) and
                                    // horizontal (i,j-1). Strict comparisons keep the earlier
                                    // candidate on ties, and path length and start column travel
                                    // with the chosen cost.
                                    if (j > 0 && prevRow[j - 1] < prevBest) {
                                        prevBest = prevRow[j - 1];
                                        prevLen = prevPathLen[j - 1];
                                        startJ = prevStartJ[j - 1];
                                    }
                                    if (j > 0 && currRow[j - 1] < prevBest) {
                                        prevBest = currRow[j - 1];
                                        prevLen = currPathLen[j - 1];
                                        startJ = currStartJ[j - 1];
                                    }

                                    currRow[j] = prevBest + dist;
                                    currPathLen[j] = prevLen + 1;
                                    currStartJ[j] = startJ;
                                }
                                prevRow = currRow;
                                prevPathLen = currPathLen;
                                prevStartJ = currStartJ;
                            }

                            // Paths are read only at the newest live frame, so a match must end
                            // exactly at the current audio.
                            int lastIndex = lLen - 1;
                            int offset = lLen - prevStartJ[lastIndex];
                            // Example: a 50-frame template must span 30 to 80 live frames. A path
                            // starting at column 20 of 75 spans 55 and is kept; otherwise the
                            // score becomes Float.MAX_VALUE.
                            boolean outOfBounds = offset < rLen * 0.6f || offset > rLen * 1.6f;
                            
                            // Score is normalized by path length
                            float normScore = outOfBounds ? Float.MAX_VALUE : (prevRow[lastIndex] / prevPathLen[lastIndex]);
                            scores.add(Float.valueOf(normScore));
                        }

                        List<Float> sorted = CollectionsKt.sorted(scores);
                        float best = ((Number) CollectionsKt.first(sorted)).floatValue();

                        // Compute noise adaptation score for dynamic threshold scaling
                        List<Float> allEnergies = CollectionsKt.toList(energyHistory);
                        List<Float> safeEnergies = CollectionsKt.sorted(allEnergies);
                        // Index size*3/10 picks the 30th-percentile level, e.g. entry 90 of 300.
                        // The history holds at least minLen entries here.
                        float noisePercentile = safeEnergies.get((safeEnergies.size() * 3) / 10).floatValue();
                        float rise = baseline - noisePercentile;

                        // Lower rise over the noise level -> threshold up to 1.45x
                        float normalizedScale = RangesKt.coerceIn((35.0f - rise) / 25.0f, 0f, 1f);
                        // Example with baseline -20: a percentile of -60 dB gives rise 40 and
                        // factor 1.0. At -35 dB, rise 15 gives scale 0.8 and factor 1.36. At -30
                        // dB or louder the factor is the full 1.45.
                        float scaleFactor = 1.0f + normalizedScale * 0.45f;

                        // scale is not assigned in this class and defaults to 0. While it stays 0
                        // the threshold is 0, and no non-negative score can pass.
                        float thresh = this.scale * sensitivity * scaleFactor;

                        // With two or more templates, the runner-up must also score below 1.15
                        // times the threshold, e.g. under 2.3 for a threshold of 2. A single
                        // template skips this test.
                        boolean cleanGap = sorted.size() < 2 || sorted.get(1).floatValue() < thresh * 1.15f;
                        if (best < thresh && cleanGap) {
                            // 150 frames at 10 ms each. The remaining frames of this call are
                            // still processed, and the call returns true if any frame matched.
                            cooldown = 150; // ~1.5-second refractory lockout
                            detected = true;
                        }
                    }
                }
            }

            pos += hopSize;
        }

        // Keep remaining samples
        pending = Arrays.copyOfRange(floats, pos, totalSize);
        return detected;
    }

    /**
     * Frames must have at least 12 values; an empty input returns an empty array.
     */
    public static float[][] subtractMean(float[][] data) {
        float[] mean = new float[12];
        for (float[] frame : data) {
            for (int i = 0; i < 12; i++) mean[i] += frame[i] / data.length;
        }
        float[][] normalized = new float[data.length][];
        for (int i = 0; i < data.length; i++) {
            float[] norm = new float[12];
            for (int j = 0; j < 12; j++) {
                norm[j] = data[i][j] - mean[j];
            }
            normalized[i] = norm;
        }
        return normalized;
    }

    /**
     * Euclidean distance over the first 12 coefficients; both arrays need at least 12 values.
     */
    public static float distance(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < 12; i++) {
            float d = a[i] - b[i];
            sum += d * d;
        }
        return (float)Math.sqrt(sum);
    }

    /**
     * Clears stream state and noise tracking but keeps templates, scale, sensitivity and baseline.
     */
    public void reset() {
        featureHistory.clear();
        energyHistory.clear();
        pending = new float[0];
        framesSinceCheck = 0;
        cooldown = 0;
        Arrays.fill(noiseFloor, 0f);
        noiseEstimate = -60f;
    }
}
