package app.obd;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Runs on the engine's callback thread, which is why speaking is volatile.
 */
public final class TtsProgressListener extends UtteranceProgressListener {
    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String utteranceId) {
        TextToSpeech textToSpeech = SpeechManager.engine;
        SpeechManager.speaking = true;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String utteranceId) {
        TextToSpeech textToSpeech = SpeechManager.engine;
        SpeechManager.speaking = false;
        TextToSpeech textToSpeech2 = SpeechManager.engine;
        SpeechManager.setAudioFocus(false);
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId) {
        TextToSpeech textToSpeech = SpeechManager.engine;
        SpeechManager.speaking = false;
        TextToSpeech textToSpeech2 = SpeechManager.engine;
        SpeechManager.setAudioFocus(false);
    }
}
