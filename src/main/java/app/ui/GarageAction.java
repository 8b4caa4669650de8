/*
 * No-argument garage button action whose mode picks the effect. Mode 0 sends the GarageScreen
 * settings to applyGarage through Scene.host. Modes 1 and 2 close the car picker, mode 3 flips
 * lightsOn, and any other mode opens the picker at the page that holds the current car. Every
 * branch except mode 0 ends with requestRedraw after changing state.
 */
package app.ui;

import app.obd.CarCatalog;
import app.obd.CarModel;
import java.util.Iterator;
import kotlin.collections.CollectionsKt;

public final class GarageAction implements functions.Callback0 {

    public final int mode;
    public final Scene host;
    public final GarageScreen state;

 public GarageAction(GarageScreen state, Scene host, int mode) {
        this.mode = mode;
        this.host = host;
        this.state = state;
    }

    /**
     * This two-argument form always uses mode 0, the apply branch. Its parameter order, host
     * before state, is the reverse of the other constructor.
     */
    public GarageAction (Scene host, GarageScreen state) {
        this.mode = 0;
        this.host = host;
        this.state = state;
    }

 @Override
 public final Object call() {
        switch (mode) {
            case 0:
                final LauncherActions host = this.host.host;
                final GarageScreen state = this.state;
                // The empty string fills applyGarage's extra parameter; the other eight values are
                // read from state at the moment of the tap.
                host.applyGarage(state.theme, state.carId, state.paintColour, state.customHue, state.finish, state.displayMode, "", state.accentColour, state.accentHue);
                return kotlin.Unit.INSTANCE;
            case 1:
            this.state.carPickerOpen = false;
            this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
            case 2:
            this.state.carPickerOpen = false;
            this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
            case 3:
            this.state.lightsOn = !this.state.lightsOn;
            this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
            default:
                this.state.carPickerOpen = true;
                // Clearing the filter means the picker opens on the full catalog, which is the
                // same list the index below is counted over.
                this.state.categoryFilter = "";

                // Position of the current car in the sorted catalog, or -1 when it is not listed.
                // The index counts positions in the order given by SortComparator(2). The page is
                // only correct if the picker uses that same order.
                final Iterator iterator = CollectionsKt.sortedWith(CarCatalog.models, new SortComparator(2)).iterator();
                // n ends as the number of cars sorted before the match.
                int n = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        n = -1;
                        break;
                    }
                    if (((CarModel) iterator.next()).id.equals(this.state.carId)) {
                        break;
                    }
                    ++n;
                }

                // A missing car (-1) is clamped to 0 and lands on the first page. Example: with
                // carsPerPage 6 and the car at index 13, 13 / 6 = 2, the third page. A carsPerPage
                // of 0 would throw ArithmeticException.
                this.state.carPage = Math.max(0, n) / this.state.carsPerPage;

                this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
        }
    }
}
