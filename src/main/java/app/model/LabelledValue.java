package app.model;

/** A labelled value with a tag, e.g. a stat ("TRIP", "12.4", "km") or a chip ("GPS", on, colour). */
public final class LabelledValue {
    public final String label;
    public final Object value;
    public final Object tag;

    public LabelledValue(String label, Object value, Object tag) {
        this.label = label;
        this.value = value;
        this.tag = tag;
    }
}
