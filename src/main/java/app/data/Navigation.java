package app.data;

import app.obd.PlaybackTracker;

/**
 * The turn banner (PlaybackTracker.ready, lastTitle, lastArtist, lastAlbum), from own guidance or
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
        active = PlaybackTracker.ready;
        turnText = PlaybackTracker.lastArtist;
        turnDistance = PlaybackTracker.lastTitle;
        roadName = PlaybackTracker.lastAlbum;
    }
}
