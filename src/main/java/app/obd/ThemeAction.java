/*
 * Action that holds a non-null theme id and compares by value. equals, hashCode and toString
 * depend only on id.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeAction extends Action {
    public final String id;

    public ThemeAction(String id) {
        super();
        // A null id fails at construction, so hashCode can use id.hashCode() directly.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemeAction)) {
            return false;
        }
        ThemeAction themeAction = (ThemeAction) o;
        if (!Intrinsics.areEqual(this.id, themeAction.id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        return "Theme(id=" + this.id + ")";
    }
}
