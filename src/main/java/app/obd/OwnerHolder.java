package app.obd;

/** The map whose map-ready callback this is (MapCallbackStub type 0). */
public final class OwnerHolder {
    public final GoogleMapImpl owner;

    public OwnerHolder(GoogleMapImpl owner) {
        this.owner = owner;
    }
}
