package app.render;

/** A MapTheme under the name MapRenderer builds its themes with. */
public final class MusicAction extends MapTheme {
    public MusicAction(int background, int blockShadow, int blockColor, int blockOutline, int haze, int waterColor, int parkColor,
                       int roadColor, int roadCasing, int routeColor, int roadLabel, int waterLabel, int markerColor) {
        super(background, blockShadow, blockColor, blockOutline, haze, waterColor, parkColor, roadColor, roadCasing, routeColor,
                roadLabel, waterLabel, markerColor);
    }
}
