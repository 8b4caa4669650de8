package app.obd;

/**
 * Spoken navigation cues. They go out with no language of their own, so SpeechManager drops them
 * while the map's mute (SpeechManager.langRequired) is on.
 */
public final class Voice {
    private Voice() {
    }

    public static void speak(String display, String english) {
        SpeechManager.speak(display, english, "", 0);
    }
}
