package core;

/** The map view's remote delegate once it exists (value is the MapViewDelegate). */
public final class DelegateRef {
    public final Object value;

    public DelegateRef(Object value) {
        this.value = value;
    }
}
