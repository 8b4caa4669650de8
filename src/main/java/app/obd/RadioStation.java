package app.obd;

/**
 * One internet radio station from the station directory or the saved favourites. favicon is the
 * logo's address (the favourites store it under "l"); it is also the value a row's logo
 * ImageView carries as its tag while its image loads.
 */
public final class RadioStation {
    public final String uuid;
    public final String name;
    public final String url;
    public final String tags;
    public final String country;
    public final int bitrate;
    public final String favicon;

    public RadioStation(String uuid, String name, String url, String tags, String country, int bitrate, String favicon) {
        this.uuid = uuid;
        this.name = name;
        this.url = url;
        this.tags = tags;
        this.country = country;
        this.bitrate = bitrate;
        this.favicon = favicon;
    }
}
