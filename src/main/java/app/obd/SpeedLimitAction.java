/*
 * Action that holds a speed limit in km/h and uses value equality on kmh.
 */
package app.obd;

public final class SpeedLimitAction extends Action {
    public final int kmh;

    public SpeedLimitAction(int kmh) {
        this.kmh = kmh;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpeedLimitAction)) {
            return false;
        }
        SpeedLimitAction speedLimitAction = (SpeedLimitAction) o;
        if (this.kmh != speedLimitAction.kmh) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so kmh 60 hashes to 60.
        return Integer.hashCode(this.kmh);
    }

    @Override
    public final String toString() {
        return "SpeedLimit(kmh=" + this.kmh + ")";
    }
}
