package app.data;

import app.obd.PlaybackTracker;

/**
 * The turn banner (PlaybackTracker.navActive, turnDistance, turnText, turnDetail), from own guidance or
 * a maps app, under the velocity layout's names: active, turnText (the instruction), turnDistance
 * and roadName (the detail line). refresh copies it, before each draw.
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
        turnText = PlaybackTracker.turnText;
        turnDistance = PlaybackTracker.turnDistance;
        roadName = PlaybackTracker.turnDetail;
    }
}
