package app.obd;

public final class NamedUrl {
    public final String name, url; public final int rank;
    /**
     * The constructor takes rank first, unlike the field order.
     */
    public NamedUrl(int rank, String name, String url) { this.name = name; this.url = url; this.rank = rank; }
}
