/*
 * Immutable dock item holding an id, label, icon name and an app.functions.Action as its click
 * action. equals compares the fields in the order id, label, icon, action through
 * Intrinsics.areEqual, and hashCode mixes the same fields.
 */
package app.ui;

import app.functions.Action;
import app.launcher.delegates.HashMixer;
import kotlin.jvm.internal.Intrinsics;

public final class DockItem {

    public final String id;
    public final String icon;
    public final Action action;
    public final String label;

    public DockItem(String id, String label, String icon, Action action) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DockItem)) return false;
        DockItem that = (DockItem) other;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        if (!Intrinsics.areEqual(this.icon, that.icon)) return false;
        if (!Intrinsics.areEqual(this.action, that.action)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // id and action must be non-null, because their hashCode is called directly; label and
        // icon are folded in by HashMixer.hashStep with 31.
        int h = this.id.hashCode() * 31;
        h = HashMixer.hashStep(this.label, h, 31);
        h = HashMixer.hashStep(this.icon, h, 31);
        return this.action.hashCode() + h;
    }

    @Override
    public String toString() {
        return "D(id=" + this.id + ", label=" + this.label + ", icon=" + this.icon + ", act=" + this.action + ")";
    }
}
