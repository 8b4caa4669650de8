package app.data;

import app.obd.PlaybackTracker;

/**
 * The maps app's turn banner (PlaybackTracker.nav*) under the velocity layout's names: active,
 * turnText (the instruction), turnDistance and roadName (the detail line). refresh copies it,
 * before each draw.
 */
public final class Navigation {
    private Navigation() {
    }

    public static boolean active;
    public static String turnText = "";
    public static String turnDistance = "";
    public static String roadName = "";

    public static void refresh() {
        active = PlaybackTracker.navActive;
        turnText = PlaybackTracker.navInstruction;
        turnDistance = PlaybackTracker.navDistance;
        roadName = PlaybackTracker.navDetail;
    }
}
