/*
 * Action that carries a lights mode string and uses value equality: equals compares mode
 * null-safely, and hashCode and toString are built from mode alone.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class LightsAction extends Action {
    public final String mode;

    public LightsAction(String mode) {
        // There is no null check here; hashCode calls mode.hashCode(), so mode must be non-null
        // for hashing.
        this.mode = mode;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LightsAction)) {
            return false;
        }
        LightsAction lightsAction = (LightsAction) o;
        if (!Intrinsics.areEqual(this.mode, lightsAction.mode)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.mode.hashCode();
    }

    @Override
    public final String toString() {
        return "Lights(mode=" + this.mode + ")";
    }
}
