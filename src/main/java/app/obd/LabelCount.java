package app.obd;

// The third constructor argument is not stored.
public final class LabelCount {
    public final String label;
    public final int count;
    /**
     * Argument order is count first, then label.
     */
    public LabelCount(int count, String label, String extra) {
        this.label = label;
        this.count = count;
    }
}
