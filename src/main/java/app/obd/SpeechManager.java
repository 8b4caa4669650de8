package app.obd;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * One shared TextToSpeech engine. Lines spoken before init finishes wait in pending as (line,
 * English line) pairs.
 */
public final class SpeechManager {
    public static TextToSpeech engine;
    public static boolean ready;
    public static final ArrayList pending = new ArrayList();
    public static volatile boolean speaking;
    public static Context appContext;
    public static boolean langRequired;

    /**
     * true requests transient focus that lets other music duck, on the music stream. With no
     * context or no AudioManager this does nothing, and errors are ignored.
     */
    public static void setAudioFocus(boolean focus) {
        Context context = appContext;
        Object systemService = context != null ? context.getSystemService(Context.AUDIO_SERVICE) : null;
        AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
        if (audioManager == null) {
            return;
        }
        try {
            if (focus) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isLanguageReady(String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        try {
            // Availability results 0 and above mean usable. With no engine, LANG_NOT_SUPPORTED is
            // used.
            return ready && (engine != null ? engine.isLanguageAvailable(localeFor(lang)) : TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE;
        } catch (Exception e) {
            return false;
        }
    }

    public static Locale localeFor(String lang) {
        if (Intrinsics.areEqual(lang, "si")) {
            return new Locale("si", "LK");
        }
        // "si" and "ta" map to Sri Lanka locales, and everything else maps to UK English.
        return Intrinsics.areEqual(lang, "ta") ? new Locale("ta", "LK") : Locale.UK;
    }

    public static void speak(String line, String enLine, String lang, int type) {
        // Bit 8 of type forces the default language.
        if ((type & 8) != 0) {
            lang = "";
        }
        Intrinsics.checkNotNullParameter(line, "text");
        Intrinsics.checkNotNullParameter(enLine, "english");
        Intrinsics.checkNotNullParameter(lang, "lang0");
        // && binds before ||, so blank lines are always dropped. Lines with no language are
        // dropped only when langRequired is set.
        if (langRequired && lang.length() == 0 || StringsKt.isBlank(line)) {
            return;
        }
        TextToSpeech tts = engine;
        if (tts == null) {
            return;
        }
        // The queue keeps only the two texts, so the flush speaks them in the default language.
        if (!ready) {
            pending.add(new Pair(line, enLine));
            return;
        }
        String effective = lang.length() == 0 ? LocaleDefaults.language : lang;
        // Use the localized line only when a matching voice is installed
        boolean voiceOk = !effective.equals("en") && isLanguageReady(effective);
        tts.setLanguage(voiceOk ? localeFor(effective) : Locale.UK);
        setAudioFocus(true);
        speaking = true;
        String text = voiceOk ? line : enLine;
        try {
            // QUEUE_FLUSH drops whatever is playing. The nanoTime id is unique, so each utterance
            // gets its own progress callbacks.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "dn" + System.nanoTime());
        } catch (Exception e) {
            // After a failed call no onDone arrives, so focus and the flag are reset here.
            setAudioFocus(false);
            speaking = false;
        }
    }
}
