package app.obd;

// The third constructor argument is not stored.
public final class AccentColor {
    public final String id;
    public final int color;
    /**
     * Argument order is color first, then id.
     */
    public AccentColor(int color, String id, String label) {
        this.id = id;
        this.color = color;
    }
}
