/*
 * Tracks utterance progress for SpeechManager. Start sets speaking; done and error both clear it
 * and release the audio focus that speak requested.
 */
package app.obd;

import android.speech.tts.UtteranceProgressListener;

public final class TtsProgressListener extends UtteranceProgressListener {
    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String utteranceId) {
        SpeechManager.speaking = true;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String utteranceId) {
        SpeechManager.speaking = false;
        SpeechManager.setAudioFocus(false);
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId) {
        SpeechManager.speaking = false;
        SpeechManager.setAudioFocus(false);
    }
}
