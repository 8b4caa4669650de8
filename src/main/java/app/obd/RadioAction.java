/*
 * Action that holds a non-null radio name and compares by value. equals, hashCode and toString
 * depend only on name.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class RadioAction extends Action {
    public final String name;

    public RadioAction(String name) {
        super();
        // A null name fails at construction, so hashCode's name.hashCode() never sees null.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RadioAction)) {
            return false;
        }
        RadioAction radioAction = (RadioAction) o;
        if (!Intrinsics.areEqual(this.name, radioAction.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final String toString() {
        return "Radio(name=" + this.name + ")";
    }
}
