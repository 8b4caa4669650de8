package app.obd;

public final class PaintColor {
    public final String id, label; public final int color;
    /**
     * The constructor takes color first, unlike the field order.
     */
    public PaintColor(int color, String id, String label) { this.id = id; this.label = label; this.color = color; }
}
