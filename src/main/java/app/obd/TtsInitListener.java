/*
 * Init callback for SpeechManager's shared engine. It stores whether startup succeeded and, on
 * success, configures the engine and replays lines queued during startup.
 */
package app.obd;

import android.media.AudioAttributes;
import android.speech.tts.TextToSpeech;

import java.util.Iterator;
import kotlin.Pair;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        boolean success = status == TextToSpeech.SUCCESS;
        // ready is set before the replay, so speak does not append to pending while it is being
        // iterated.
        SpeechManager.ready = success;
        if (success) {
            TextToSpeech engine = SpeechManager.engine;
            if (engine != null) {
                engine.setOnUtteranceProgressListener(new TtsProgressListener());
                engine.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            }
            // Speak everything that was queued before the engine was ready
            Iterator it = SpeechManager.pending.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                // Type 12 has bit 8 set, so speak turns the null language into "" and uses the
                // default language. If langRequired is set, nothing is spoken.
                SpeechManager.speak((String) pair.getFirst(), (String) pair.getSecond(), null, 12);
            }
            SpeechManager.pending.clear();
        }
    }
}
