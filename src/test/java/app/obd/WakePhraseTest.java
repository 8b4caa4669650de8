/*
 * Checks the wake-phrase path from start to end under Robolectric. Three spoken samples train the
 * phrase, which is written to wake.bin, read back on restart, and then heard by WakeService from a
 * scripted microphone. Mic feeds audio to ShadowAudioRecord and holds at a gate, so the test can
 * confirm that nothing woke before the phrase, then lift the gate. await runs the main looper
 * while background threads work. tearDown stops the service and its thread and resets shared
 * static state for later tests.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;

import app.ui.PopupDialog;

import com.lanneno.launcher.MainActivity;
import com.lanneno.launcher.core.WakeService;

import java.io.BufferedInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import kotlin.jvm.internal.Ref;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The wake phrase, trained from spoken samples (espeak-ng, 16 kHz mu-law in test resources). */
@RunWith(RobolectricTestRunner.class)
public class WakePhraseTest {

    /** 16 kHz PCM of a test clip. */
    private static short[] clip(String name) throws Exception {
        // AudioSystem decodes the .au resource and converts it to signed 16-bit mono little-endian
        // at 16 kHz, so each pair of bytes is one sample with the low byte first.
        AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(16000, 16, 1, true, false),
                AudioSystem.getAudioInputStream(new BufferedInputStream(
                        WakePhraseTest.class.getResourceAsStream("/voice/" + name + ".au"))));
        byte[] b = in.readAllBytes();
        // Dividing by two drops an odd trailing byte, if there is one.
        short[] s = new short[b.length / 2];
        // The low byte is masked so its sign is not extended, and the high byte keeps its sign;
        // for example, bytes 0x34 and 0xFF give -256 | 52 = -204.
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        return s;
    }

    /**
     * A microphone: quiet noise with the clips in it, each after 0.6 s, then noise for ever. It
     * serves no further than gate (in samples) until the gate is lifted; atGate is set once a read
     * has stopped there.
     */
    static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Quiet parts and clips alternate here and are read as one timeline.
         */
        final List<short[]> clips = new ArrayList<>();
        /**
         * A fixed seed gives the same noise on every run.
         */
        final Random noise = new Random(7);
        /**
         * This field is volatile because the test thread moves the gate while the recorder thread
         * reads it.
         */
        volatile long gate = Long.MAX_VALUE;
        volatile boolean atGate;
        /**
         * Absolute sample index across the whole timeline; only the reading thread advances it.
         */
        long pos;

        Mic(short[]... parts) {
            for (short[] p : parts) {
                // 9600 zero samples at 16 kHz make the 0.6 s of quiet.
                clips.add(new short[9600]);
                clips.add(p);
            }
        }

        @Override
        public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
            // A read is cut to what is left before the gate; for example, size 1600 with 500
            // samples to the gate returns 500, and the next read returns 0.
            int n = (int) Math.min(size, gate - pos);
            if (n <= 0) {
                atGate = true;
                return 0;
            }
            for (int i = 0; i < n; i++, pos++) {
                long at = pos;
                int v = 0;
                // Subtracts each part's length until pos falls inside one part; past the last part
                // v stays 0.
                for (short[] c : clips) {
                    if (at < c.length) {
                        v = c[(int) at];
                        break;
                    }
                    at -= c.length;
                }
                // Adds Gaussian noise with a standard deviation of 100 to the sample.
                buf[offset + i] = (short) (v + noise.nextGaussian() * 100);
            }
            return n;
        }

        /**
         * The total sample count is used to place the gate relative to the end.
         */
        long length() {
            long n = 0;
            for (short[] c : clips) n += c.length;
            return n;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1500 rounds, each giving the main looper 100 ms of virtual time and then
        // sleeping 20 ms of real time so background threads can move on; it never fails by itself.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ServiceController<WakeService> service;
    private MainActivity a;

    @After
    public void tearDown() throws InterruptedException {
        // The wake thread is read before the service is destroyed and is joined afterwards for up
        // to 5 s, before the audio source is cleared.
        Thread loop = WakeLoop.wakeThread;
        if (service != null) service.destroy();
        if (loop != null) loop.join(5000);
        ShadowAudioRecord.clearSource();
        // Later launchers in this run start without a phrase, the "saved" popup or a voice session.
        WakeLoop.detector.templates = new ArrayList<>();
        // The loop runs over a copy, so it does not depend on whether dismiss changes the active
        // list.
        for (PopupDialog p : new ArrayList<>(PopupDialog.Companion.getActivePopups())) p.dismiss();
        if (a != null) a.voiceCommands.close();
    }

    @Test
    public void trainedPhraseIsStoredAndWakesTheVoiceCommand() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        VoiceCommandsTest.addRecognizer(a);
        SpeechManager.speaking = false;
        MicUsage.states.clear();
        MicUsage.state = "idle";

        // Training: three samples of the phrase, each from its own recording.
        ArrayDeque<Mic> mics = new ArrayDeque<>();
        for (int i = 1; i <= 3; i++) mics.add(new Mic(clip("hey-nova-" + i)));
        Map<AudioRecord, Mic> byRecorder = new IdentityHashMap<>();
        // The map is keyed by recorder identity, so each new AudioRecord takes the next Mic and
        // keeps it for all of its reads; once the queue is empty, poll returns null.
        ShadowAudioRecord.setSourceProvider(rec -> byRecorder.computeIfAbsent(rec, r -> mics.poll()));
        MainActivity.trainWakeItem(new Ref.BooleanRef(), a, new PopupDialog(a), 0);
        File stored = new File(a.getFilesDir(), "wake.bin");
        // Training ends when wake.bin exists.
        await(stored::exists);
        assertTrue(stored.exists());
        assertEquals("idle", MicUsage.state);
        // After training, WakeService is the next service started.
        assertEquals(WakeService.class.getName(), shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());

        // A restart reads the phrase back.
        WakeLoop.detector.templates = new ArrayList<>();
        MainActivity.startVoice(a);
        // One template is expected for each training sample.
        assertEquals(3, WakeLoop.detector.templates.size());

        // Other speech does not wake it; the phrase, said a little faster and lower, does.
        Mic mic = new Mic(clip("okay-google"), clip("what-time"), new short[9600], clip("hey-nova-4"));
        // The timeline is: quiet, okay-google, quiet, what-time, quiet, 9600 zeros, quiet,
        // hey-nova-4. Subtracting the last quiet and the phrase puts the gate just after the extra
        // zeros.
        mic.gate = mic.length() - 9600 - clip("hey-nova-4").length;
        ShadowAudioRecord.setSource(mic);
        service = Robolectric.buildService(WakeService.class).create().startCommand(0, 1);
        // The wait ends once a read has stopped at the gate. The overlay then still being GONE
        // shows the other speech did not wake it.
        await(() -> mic.atGate);
        assertTrue(mic.atGate);
        assertEquals(View.GONE, a.voiceOverlay.getVisibility());

        // Lifting the gate lets the phrase through.
        mic.gate = Long.MAX_VALUE;
        await(() -> a.voiceOverlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.voiceOverlay.getVisibility());
        assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
        // The command has the microphone; the wake loop waits.
        assertEquals("listening", MicUsage.state);
    }
}
