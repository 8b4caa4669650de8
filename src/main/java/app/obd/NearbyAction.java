/*
 * Action that holds a non-null kind string and compares by value. equals, hashCode and toString
 * all depend on kind alone.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class NearbyAction extends Action {
    public final String kind;

    public NearbyAction(String kind) {
        super();
        // A null kind fails at construction, so the other methods can use kind without null
        // checks.
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearbyAction)) {
            return false;
        }
        NearbyAction nearbyAction = (NearbyAction) o;
        if (!Intrinsics.areEqual(this.kind, nearbyAction.kind)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.kind.hashCode();
    }

    @Override
    public final String toString() {
        return "Nearby(kind=" + this.kind + ")";
    }
}
