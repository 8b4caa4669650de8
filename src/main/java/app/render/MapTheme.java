package app.render;

/**
 * The colours of the drawn map (MapRenderer.drawMap), in constructor order: background, block
 * shadow, blocks, block outline, haze, water, parks, roads, road casing, route, road labels,
 * water labels and markers. drawMap does not read haze.
 */
public class MapTheme {
    public final int background;
    public final int blockShadow;
    public final int blockColor;
    public final int blockOutline;
    public final int haze;
    public final int waterColor;
    public final int parkColor;
    public final int roadColor;
    public final int roadCasing;
    public final int routeColor;
    public final int roadLabel;
    public final int waterLabel;
    public final int markerColor;

    public MapTheme(int background, int blockShadow, int blockColor, int blockOutline, int haze, int waterColor, int parkColor,
                    int roadColor, int roadCasing, int routeColor, int roadLabel, int waterLabel, int markerColor) {
        this.background = background;
        this.blockShadow = blockShadow;
        this.blockColor = blockColor;
        this.blockOutline = blockOutline;
        this.haze = haze;
        this.waterColor = waterColor;
        this.parkColor = parkColor;
        this.roadColor = roadColor;
        this.roadCasing = roadCasing;
        this.routeColor = routeColor;
        this.roadLabel = roadLabel;
        this.waterLabel = waterLabel;
        this.markerColor = markerColor;
    }
}
