package app.obd;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.speech.tts.TextToSpeech;

import app.launcher.delegates.MultiTask;

import com.lanneno.launcher.MainActivity;

import compat.PlatformCompat;

import java.util.Locale;

/**
 * Sounds the over-speed alert: a short synthesized tone by name ("chime", "beep", "alarm"), or a
 * spoken line for "voice"; "none" is silent. The extreme variant plays its tone twice as an
 * urgent burst, or speaks a sharper line. Once a tone ends, MultiTask(this, track, 1) gives up
 * the audio focus and releases the track.
 */
public final class AlertPlayer {
    static final int RATE = 22050;

    public final MainActivity activity;
    public final AudioManager audioManager;
    public AudioTrack currentTrack;
    public TextToSpeech tts;
    public boolean ttsReady;
    /** The language of the line being spoken. */
    public String lang = "en";

    public AlertPlayer(MainActivity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void play(String sound, String lang, boolean extreme) {
        if (sound.equals("none")) return;
        if (sound.equals("voice")) {
            this.lang = lang;
            speak(extreme ? "Slow down! You are far over the speed limit." : "You are over the speed limit.", true);
        } else {
            playTone(sound, extreme ? 2 : 1);
        }
    }

    /** Speaks text, starting the engine first if needed (SpeechInitListener speaks it then). */
    public void speak(String text, boolean flush) {
        if (tts == null) {
            tts = new TextToSpeech(activity, new SpeechInitListener(this, text, flush));
            return;
        }
        if (!ttsReady) return;
        Locale locale = SpeechManager.localeFor(lang);
        boolean localized = !lang.equals("en") && tts.isLanguageAvailable(locale) >= 0;
        tts.setLanguage(localized ? locale : Locale.UK);
        try {
            tts.speak(localized ? Strings.translate(text) : text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                    null, "alert" + System.nanoTime());
        } catch (Exception e) {
        }
    }

    public void playTone(String name) {
        playTone(name, 1);
    }

    /** Notes as {frequency Hz, milliseconds}; frequency 0 is a pause. */
    static int[][] notes(String name) {
        if (name.equals("beep")) return new int[][]{{1000, 120}, {0, 80}, {1000, 120}};
        if (name.equals("alarm")) return new int[][]{{1400, 150}, {900, 150}, {1400, 150}, {900, 150}};
        return new int[][]{{880, 180}, {660, 280}};
    }

    void playTone(String name, int times) {
        int[][] notes = notes(name);
        int total = 0;
        for (int[] n : notes) total += n[1] * RATE / 1000;
        // 16-bit little-endian mono samples.
        byte[] pcm = new byte[total * times * 2];
        int at = 0;
        for (int t = 0; t < times; t++) {
            for (int[] n : notes) {
                int len = n[1] * RATE / 1000;
                for (int i = 0; i < len; i++) {
                    // A short fade at both ends of each note avoids clicks.
                    double env = Math.min(1.0, Math.min(i, len - i) / (RATE * 0.01));
                    short v = (short) (n[0] == 0 ? 0 : Math.sin(2 * Math.PI * n[0] * i / RATE) * env * 0.6 * Short.MAX_VALUE);
                    pcm[at++] = (byte) v;
                    pcm[at++] = (byte) (v >> 8);
                }
            }
        }
        try {
            AudioTrack.Builder b = PlatformCompat.newAudioTrackBuilder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setBufferSizeInBytes(pcm.length);
            AudioTrack track = PlatformCompat.setStreamTransferMode(b).build();
            track.write(pcm, 0, pcm.length);
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
            AudioTrack old = currentTrack;
            if (old != null) old.release();
            currentTrack = track;
            track.play();
            activity.handler.postDelayed(new MultiTask(this, track, 1), pcm.length * 500L / RATE + 100L);
        } catch (Exception e) {
        }
    }
}
