/*
 * Paging button action. When enabled, it adds delta to themePage in mode 0, or to carPage in any
 * other mode, and requests a redraw. When disabled, it does nothing.
 */
package app.ui;

public final class StepAdjuster implements functions.Callback0 {

    public final int mode;
    public final boolean enabled;
    public final GarageScreen state;
    public final int delta;
    public final Scene host;

 public StepAdjuster(boolean enabled, GarageScreen state, int delta, Scene host, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.state = state;
        this.delta = delta;
        this.host = host;
    }

 @Override
 public final Object call() {
        switch (mode) {
            case 0:
                // enabled is fixed at construction, so a disabled button takes the tap without
                // changing state or redrawing.
                if (this.enabled) {
                    GarageScreen screen = this.state;
                    // The sum is stored without clamping. Example: page 2 with delta -1 becomes 1,
                    // and with delta +1 becomes 3.
                    screen.themePage = screen.themePage + this.delta;
                    this.host.host.requestRedraw();
                }
            return kotlin.Unit.INSTANCE;
            default:
                if (this.enabled) {
                    GarageScreen screen = this.state;
                    screen.carPage = screen.carPage + this.delta;
                    this.host.host.requestRedraw();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
