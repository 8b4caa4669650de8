package app.obd;

/**
 * Where a map snapshot was taken: its centre, zoom, bearing, whether the camera was tilted, and
 * the snapshot's pixel scale. HudRenderer shifts and turns the snapshot by it as the car moves.
 */
public final class CacheTag {
    public final double lat;
    public final double lon;
    public final float zoom;
    public final float bearing;
    public final boolean tilted;
    public final float scale;

    public CacheTag(double lat, double lon, float zoom, float bearing, boolean tilted, float scale) {
        this.lat = lat;
        this.lon = lon;
        this.zoom = zoom;
        this.bearing = bearing;
        this.tilted = tilted;
        this.scale = scale;
    }
}
