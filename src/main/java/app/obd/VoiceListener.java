package app.obd;

import android.os.Bundle;
import android.speech.RecognitionListener;

import app.launcher.delegates.ListCallback2;
import collections.EmptyListHolder;
import collections.ListOps;
import app.maps.MapUtils;

import java.util.ArrayList;
import java.util.List;

// ── 4. NOVA Voice ─────────────────────────────────────────────────────────────
public final class VoiceListener implements RecognitionListener {
    public final ListCallback2 callback;
    public VoiceListener(ListCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onResults(Bundle results) {
        // A null bundle or a missing list is treated as no hypotheses.
        List list = results != null ? results.getStringArrayList("results_recognition") : null;
        if (list == null) list = EmptyListHolder.INSTANCE;
        
        VoiceCommandParser.recognitionState = "idle";
        String best = null;
        // Takes the first hypothesis that parses as a command. If none does, it takes the top
        // hypothesis, and null if the list is empty.
        for (Object 
             t : list) {
            if (!VoiceCommandParser.parseCommand((String)t).equals(NoArgAction.noMatch)) {
                best = (String)t;
                break;
            }
        }
        if (best == null) {
            best = (String)ListOps.firstOrNull((List<?>)list);
        }
        // partialText is never left null.
        VoiceCommandParser.partialText = best != null ? best : "";
        PlaybackTracker.scheduleReset();
        callback.onResult(best);
    }
    
    @Override
    public final void onPartialResults(Bundle partialResults) {
        if (partialResults != null) {
            ArrayList results = partialResults.getStringArrayList("results_recognition");
            if (results != null) {
                String first = (String)ListOps.firstOrNull((List<?>)results);
                if (first != null) {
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
        // Maps RMS dB linearly onto 0..1: -2 dB gives 0, 4 dB gives 0.5, 10 dB and above gives 1.
        VoiceCommandParser.micLevel = MapUtils.clampFloat((rmsdB + 2f) / 12f, 0f, 1f);
    }
    @Override
    public final void onBufferReceived(byte[] buffer) {}
    @Override
    public final void onEndOfSpeech() {
        VoiceCommandParser.recognitionState = "thinking";
        PlaybackTracker.scheduleReset();
    }
    @Override
    public final void onError(int error) {
        VoiceCommandParser.recognitionState = "idle";
        // SpeechRecognizer codes: 1, 2 and 4 are network or server, 6 and 7 are timeout or no
        // match, 9 is missing permission. Everything else, including audio and client errors, gets
        // the "busy" message.
        VoiceCommandParser.lastResult = (error == 1 || error == 2 || error == 4) ? 
            LocaleDefaults.translate("Voice needs internet — connect Wi-Fi or a hotspot.") : 
            ((error == 6 || error == 7) ? 
                LocaleDefaults.translate("I didn't catch that. Try again.") : 
                (error == 9 ? LocaleDefaults.translate("Allow the microphone for LanneNo.") : 
                 LocaleDefaults.translate("Voice recognition is busy. Try again.")));
        PlaybackTracker.scheduleReset();
        // Errors reach the callback as null, the same value as an empty result, so receivers must
        // accept null.
        callback.onResult(null);
    }
    @Override
    public final void onEvent(int eventType, Bundle params) {}
}
