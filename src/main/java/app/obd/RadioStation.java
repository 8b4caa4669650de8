package app.obd;

/**
 * One internet radio station from the station directory or the saved favourites. Callers read
 * some fields under other names: uuid is also stationUuid and id; favicon is also logoUrl and
 * language (the favourites store it under "l"); tag is the value a row's logo ImageView carries
 * while its image loads.
 */
public final class RadioStation {
    public final String uuid;
    public final String stationUuid;
    public final String id;
    public final String name;
    public final String url;
    public final String tags;
    public final String country;
    public final int bitrate;
    public final String favicon;
    public final String logoUrl;
    public final String language;
    public final Object tag;

    public RadioStation(String uuid, String name, String url, String tags, String country, int bitrate, String favicon) {
        this.uuid = uuid;
        this.stationUuid = uuid;
        this.id = uuid;
        this.name = name;
        this.url = url;
        this.tags = tags;
        this.country = country;
        this.bitrate = bitrate;
        this.favicon = favicon;
        this.logoUrl = favicon;
        this.language = favicon;
        this.tag = favicon;
    }
}
