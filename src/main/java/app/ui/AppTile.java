package app.ui;

import app.launcher.delegates.HashMixer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable grid tile. Equality covers id, icon, column, row and action, in that order, and each
 * object field is compared through Intrinsics.areEqual.
 */
public final class AppTile {

    public final String id;
    public final String icon;
    public final int column;
    public final int row;
    public final functions.Callback0 action;

    public AppTile ( String id, String icon, int column, int row, functions.Callback0 action ){
        this.id = id;
        this.icon = icon;
        this.column = column;
        this.row = row;
        this.action = action;
    }

    @Override public final boolean equals (Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof AppTile)) {
            return false;
        } else {
            var other = (AppTile)obj;

            if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.icon, other.icon)) {
                return false;
            }

            if (this.column != other.column) {
                return false;
            }

            if (this.row != other.row) {
                return false;
            }

            if (!Intrinsics.areEqual(this.action, other.action)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override public final int hashCode() {
        // id and action must be non-null here, since their hashCode is called directly. Only icon
        // goes through HashMixer.hashStep. Keep this field list matched to equals.
        return ((HashMixer.hashStep(this.icon, this.id.hashCode() * 31, 31) + this.column) * 31 + this.row) * 31 + this.action.hashCode();
    }

    @Override public final String toString() {
        // The text tags the class "A" and prints column and row as c1 and c2.
        return "A(id=" + this.id + ", icon=" + this.icon + ", c1=" + this.column + ", c2=" + this.row + ", act=" + this.action + ')';
    }
}
