/*
 * Mirrors one speech recognition session into VoiceCommandParser's shared fields: recognitionState
 * moves to listening, then thinking, then back to idle, partialText follows the latest guess,
 * micLevel the input level and lastResult any error message. Most of these changes are followed by
 * PlaybackTracker.scheduleReset. The callback is called from onResults with the chosen text or
 * from onError with null.
 */
package app.obd;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import app.launcher.delegates.ResultListener;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Hears the recogniser for one Nova voice command and hands the chosen text to the callback. */
public final class VoiceListener implements RecognitionListener {
    public final ResultListener callback;
    public VoiceListener(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onResults(Bundle results) {
        // A missing bundle or list becomes an empty list, which leaves best null and sends null to
        // the callback.
        List list = results != null ? results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null;
        if (list == null) list = CollectionsKt.emptyList();
        
        VoiceCommandParser.recognitionState = "idle";
        String best = null;
        for (Object t : list) {
            // Candidates come in the recogniser's ranking; the first that parses to a command
            // other than NONE wins over a higher-ranked one that doesn't.
            if (!VoiceCommandParser.parseCommand((String)t).equals(NoArgAction.NONE)) {
                best = (String)t;
                break;
            }
        }
        if (best == null) {
            best = (String)CollectionsKt.firstOrNull(list);
        }
        VoiceCommandParser.partialText = best != null ? best : "";
        PlaybackTracker.scheduleReset();
        callback.onResult(best);
    }
    
    @Override
    public final void onPartialResults(Bundle partialResults) {
        if (partialResults != null) {
            ArrayList results = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (results != null) {
                String first = (String)CollectionsKt.firstOrNull(results);
                if (first != null) {
                    // partialText shows the latest top guess; an update with no hypotheses leaves
                    // it unchanged.
                    VoiceCommandParser.partialText = first;
                    PlaybackTracker.scheduleReset();
                }
            }
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        VoiceCommandParser.recognitionState = "listening";
        PlaybackTracker.scheduleReset();
    }
    @Override
    public final void onBeginningOfSpeech() {}
    @Override
    public final void onRmsChanged(float rmsdB) {
        // Example: -2 dB maps to 0, 4 dB to 0.5 and 10 dB to 1; values outside are clamped to
        // 0..1.
        VoiceCommandParser.micLevel = RangesKt.coerceIn((rmsdB + 2f) / 12f, 0f, 1f);
    }
    @Override
    public final void onBufferReceived(byte[] buffer) {}
    @Override
    public final void onEndOfSpeech() {
        // Stays "thinking" until onResults or onError moves it back to idle.
        VoiceCommandParser.recognitionState = "thinking";
        PlaybackTracker.scheduleReset();
    }
    @Override
    public final void onError(int error) {
        VoiceCommandParser.recognitionState = "idle";
        // Everything else, including audio and client errors, gets the "busy" message.
        VoiceCommandParser.lastResult = (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || error == SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_SERVER) ? 
            LocaleDefaults.translate("Voice needs internet — connect Wi-Fi or a hotspot.") : 
            ((error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH) ? 
                LocaleDefaults.translate("I didn't catch that. Try again.") : 
                (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ? LocaleDefaults.translate("Allow the microphone for LanneNo.") : 
                 LocaleDefaults.translate("Voice recognition is busy. Try again.")));
        PlaybackTracker.scheduleReset();
        // The callback gets null just as for an empty result, so lastResult is where the cause is
        // kept.
        callback.onResult(null);
    }
    @Override
    public final void onEvent(int eventType, Bundle params) {}
}
