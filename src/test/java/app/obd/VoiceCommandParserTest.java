/*
 * Checks VoiceCommandParser.parseCommand on English, Sinhala and Tamil phrases, each test giving
 * the Action a group of phrases must map to. Actions are compared with assertEquals, so actions
 * that carry arguments, such as NearbyAction or VolumeAction, must compare by value. Argument text
 * comes back lower-cased and without trailing punctuation, and input that matches nothing gives
 * NoArgAction.NONE.
 */
package app.obd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VoiceCommandParserTest {

    /**
     * Each phrase is passed as the assertion message, so a failure shows which of several phrases
     * broke.
     */
    private static void assertParses(Action expected, String... phrases) {
        for (String phrase : phrases) {
            assertEquals(phrase, expected, VoiceCommandParser.parseCommand(phrase));
        }
    }

    @Test
    public void english() {
        assertParses(NoArgAction.STOP_NAVIGATION, "Stop navigation", "cancel route");
        assertParses(NoArgAction.NAVIGATE_HOME, "Take me home", "home");
        assertParses(NoArgAction.NAVIGATE_WORK, "navigate to the office");
        assertParses(new NearbyAction("fuel"), "Find fuel nearby");
        assertParses(new NearbyAction("atm"), "nearest ATM");
        // The leading "the" and the final full stop are dropped, and the place name is
        // lower-cased.
        assertParses(new NavigateAction("galle face"), "Navigate to the Galle Face.");
        assertParses(NoArgAction.STOP_RADIO, "stop radio");
        assertParses(new RadioAction("sirasa fm"), "play Sirasa FM");
        // A bare request for radio gives a RadioAction with an empty station name.
        assertParses(new RadioAction(""), "Play radio", "radio");
        assertParses(NoArgAction.NEXT_TRACK, "Next song");
        assertParses(NoArgAction.PREVIOUS_TRACK, "previous", "go back");
        assertParses(NoArgAction.PAUSE, "pause");
        assertParses(NoArgAction.PLAY, "resume");
        // VolumeAction's first value is the direction (1 up, -1 down, 0 set) and the second the
        // level, or -1 when none is set. mute is a set to level 0.
        assertParses(new VolumeAction(0, 40), "volume to 40");
        assertParses(new VolumeAction(0, 100), "volume to 100");
        assertParses(new VolumeAction(1, -1), "Volume up", "louder");
        assertParses(new VolumeAction(-1, -1), "volume down");
        assertParses(new VolumeAction(0, 0), "mute");
        // The spoken digits are joined with their spaces removed; a bare "call" gives an empty
        // number.
        assertParses(new CallAction("0771234567"), "call 077 123 4567");
        assertParses(new CallAction(""), "call");
        assertParses(NoArgAction.TIME, "What time is it?");
        assertParses(NoArgAction.DATE, "what's the date");
        // Weather still matches with words before or after it, including a place name.
        assertParses(NoArgAction.WEATHER, "What's the weather?", "weather for today", "weather near Kandy");
        assertParses(new NearbyAction("restaurant"), "where can I eat nearby");
        assertParses(NoArgAction.WHERE_AM_I, "where am I");
        assertParses(NoArgAction.REMINDERS, "insurance reminder");
        assertParses(new SpeedLimitAction(80), "set speed limit to 80");
        assertParses(new LightsAction("on"), "headlights on");
        assertParses(new LightsAction("off"), "lights off");
        assertParses(new LightsAction("auto"), "automatic lights");
        assertParses(new ThemeAction("onyx"), "open onyx");
        assertParses(NoArgAction.ENGINE, "check engine", "engine temperature");
        assertParses(new OpenAppAction("spotify"), "open Spotify");
        assertParses(NoArgAction.MAP, "show the map", "open the map");
        assertParses(NoArgAction.HELP, "what can you do");
        // Empty text, punctuation alone and unrelated words all give NONE.
        assertParses(NoArgAction.NONE, "", "?!", "blue sky");
    }

    @Test
    public void sinhala() {
        assertParses(NoArgAction.STOP_NAVIGATION, "පාර නවත්වන්න");
        // Romanised Sinhala is accepted as well as Sinhala script.
        assertParses(NoArgAction.NAVIGATE_HOME, "ගෙදර යන්න", "gedara yamu");
        assertParses(NoArgAction.NAVIGATE_WORK, "කාර්යාලයට යන්න");
        assertParses(new NearbyAction("fuel"), "ළඟම ෂෙඩ් එක");
        // The suffix ට is stripped from the destination, so මහනුවරට yields මහනුවර.
        assertParses(new NavigateAction("මහනුවර"), "මහනුවරට යන්න");
        // In romanised Sinhala, "ta" after the place name marks the destination and is dropped.
        assertParses(new NavigateAction("kandy"), "kandy ta yanna");
        assertParses(NoArgAction.STOP_RADIO, "රේඩියෝ නවත්වන්න");
        assertParses(NoArgAction.NEXT_TRACK, "ඊළඟ සින්දුව");
        assertParses(new VolumeAction(1, -1), "සද්දේ වැඩි කරන්න");
        assertParses(NoArgAction.TIME, "වෙලාව කීයද");
        assertParses(NoArgAction.WEATHER, "කාලගුණය කොහොමද");
        assertParses(NoArgAction.WHERE_AM_I, "මම කොහෙද");
        assertParses(new LightsAction("off"), "ලයිට් නිවන්න");
        assertParses(NoArgAction.MAP, "සිතියම");
        assertParses(NoArgAction.HELP, "උදව්");
    }

    @Test
    public void tamil() {
        assertParses(NoArgAction.STOP_NAVIGATION, "வழிசெலுத்தலை நிறுத்து");
        assertParses(NoArgAction.NAVIGATE_HOME, "வீட்டுக்கு போ");
        assertParses(new NearbyAction("fuel"), "அருகில் பெட்ரோல்");
        // The Tamil suffix க்கு is stripped in the same way, so கண்டிக்கு yields கண்டி.
        assertParses(new NavigateAction("கண்டி"), "கண்டிக்கு போ");
        assertParses(NoArgAction.STOP_RADIO, "வானொலியை நிறுத்து");
        assertParses(NoArgAction.NEXT_TRACK, "அடுத்த பாடல்");
        assertParses(new VolumeAction(-1, -1), "சத்தம் குறை");
        assertParses(NoArgAction.TIME, "நேரம் என்ன");
        assertParses(NoArgAction.WEATHER, "வானிலை");
        assertParses(NoArgAction.WHERE_AM_I, "நான் எங்கே");
        assertParses(NoArgAction.MAP, "வரைபடம்");
        assertParses(NoArgAction.HELP, "உதவி");
    }
}
