/*
 * Action that holds a non-null app name and compares by value. equals, hashCode and toString
 * depend only on name.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class OpenAppAction extends Action {
    public final String name;

    public OpenAppAction(String name) {
        super();
        // A null name fails at construction, so hashCode can call name.hashCode() safely.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OpenAppAction)) {
            return false;
        }
        OpenAppAction openAppAction = (OpenAppAction) o;
        if (!Intrinsics.areEqual(this.name, openAppAction.name)) {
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
        return "OpenApp(name=" + this.name + ")";
    }
}
