/*
 * Once the speech engine finishes starting, records in owner whether it succeeded. It then speaks
 * this listener's text with its flush flag, or plays the "chime" tone on failure.
 */
package app.obd;

import android.speech.tts.TextToSpeech;

/**
 * Init callback for one AlertPlayer message.
 */
public final class SpeechInitListener implements TextToSpeech.OnInitListener {
    public final AlertPlayer owner;
    public final String text;
    public final boolean flush;

    public SpeechInitListener(AlertPlayer owner, String text, boolean flush) {
        this.owner = owner;
        this.text = text;
        this.flush = flush;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        boolean success = status == TextToSpeech.SUCCESS;
        // ttsReady is written on every result, including failure, before either path runs.
        this.owner.ttsReady = success;
        if (success) {
            this.owner.speak(this.text, this.flush);
        } else {
            this.owner.playTone("chime");
        }
    }
}
