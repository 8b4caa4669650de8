/*
 * Car picker tap action that stores its fixed String. Mode 0 makes it the category filter and goes
 * back to the first car page. Any other mode selects it as carId and closes the picker. Both modes
 * request a redraw.
 */
package app.ui;

public final class StringAssigner implements functions.Callback0 {

    public final int mode;
     public final GarageScreen state;
    public final String value;
    public final Scene host;

 public StringAssigner(GarageScreen state, String value, Scene host, int mode) {
        this.mode = mode;
        this.state = state;
        this.value = value;
        this.host = host;
    }

 @Override
 public final Object call() {
        switch (mode) {
            case 0:
                this.state.categoryFilter = this.value;
                // Resetting the page means a new filter is always shown from its start, not from
                // the page the earlier filter was on.
                this.state.carPage = 0;
                this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
            default:
                this.state.carId = this.value;
                this.state.carPickerOpen = false;
                this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
        }
    }
}
