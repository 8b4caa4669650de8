/*
 * Drives whole voice commands through MainActivity under Robolectric. A recogniser service is
 * registered so speech recognition counts as available, the shadow speech recogniser is fed each
 * phrase, and the text-to-speech shadow reports the spoken answer. The commands run in order on
 * one activity, and after each one the test checks the audio or preference state it changed.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.lanneno.launcher.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

    /** A recogniser service, so speech recognition counts as available. */
    static void addRecognizer(MainActivity a) {
        // The intent filter for RecognitionService.SERVICE_INTERFACE is what lets this component
        // be found as a recogniser.
        ComponentName asr = new ComponentName("com.example.asr", "com.example.asr.AsrService");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addServiceIfNotPresent(asr);
        pm.addIntentFilterForService(asr, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Says phrase into a new voice command and returns what the launcher answered aloud. */
    private static String command(MainActivity a, String phrase) {
        a.voice();
        // Idling runs whatever voice() left on the main looper before the overlay and the
        // recogniser are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.voiceOverlay.getVisibility());
        SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Recognition is requested in en-US.
        assertEquals("en-US", shadowOf(r).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(r).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the result is handled, the microphone state is back to idle.
        assertEquals("idle", MicUsage.state);
        return shadowOf(SpeechManager.engine).getLastSpokenText();
    }

    @Test
    public void recognisedPhraseRunsItsCommandAndAnswers() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        addRecognizer(a);
        // Reporting a successful init by hand lets the engine speak, so the answers can be read
        // back.
        shadowOf(SpeechManager.engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Volume 40.", command(a, "volume to 40"));
        int max = a.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is 40 percent of the stream's maximum, rounded; a maximum of 15, for example,
        // gives 6.
        assertEquals(Math.round(0.4f * max), a.audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals("Lights off.", command(a, "lights off"));
        assertEquals("off", a.prefs.getLights());

        assertEquals("Speed limit set to 90 kilometres per hour.", command(a, "set speed limit to 90"));
        assertEquals(90, a.prefs.getLimit());

        String noMatch = "Sorry, I didn't understand that. Say help for examples.";
        assertEquals(noMatch, command(a, "blue sky"));
        // The no-match answer is also kept in lastResult, and the overlay stays visible
        // afterwards.
        assertEquals(noMatch, VoiceCommandParser.lastResult);
        assertEquals(View.VISIBLE, a.voiceOverlay.getVisibility());
    }
}
