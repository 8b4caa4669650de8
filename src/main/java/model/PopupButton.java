package model;

/** A popup's button: label, kind (-1 cancel, 0 neutral, 1 primary) and its callback (payload). */
public final class PopupButton {
    public final String label;
    public final int kind;
    public final Object payload;

    public PopupButton(String label, int kind, Object payload) {
        this.label = label;
        this.kind = kind;
        this.payload = payload;
    }
}
