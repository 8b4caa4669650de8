package app.obd;

/** Map work posted for later. Kind 1: the camera has settled, so take the card's snapshot. */
public final class DelayedAction implements Runnable {
    public final GoogleMapImpl impl;
    public final int kind;

    public DelayedAction(GoogleMapImpl impl, int kind) {
        this.impl = impl;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            impl.snapshot();
        }
    }
}
