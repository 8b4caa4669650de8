package app.obd;

/** The map one of its listeners belongs to (map loaded, camera move started, camera idle). */
public final class OwnerBinding {
    public final GoogleMapImpl owner;

    public OwnerBinding(GoogleMapImpl owner) {
        this.owner = owner;
    }
}
