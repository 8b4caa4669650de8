/*
 * Holds one toggle entry: id, label, state text, on flag, icon and the action to run. equals and
 * hashCode both use all six fields, so items that compare equal also hash alike.
 */
package app.ui;

import app.functions.Action;
import app.launcher.delegates.HashMixer;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleItem {

    public final Action action;
    public final String state;
    public final String id;
    public final String icon;
    public final boolean on;
    public final String label;

    public ToggleItem(String id, String label, String state, boolean on, String icon,
                      Action action) {
        this.id = id;
        this.label = label;
        this.state = state;
        this.on = on;
        this.icon = icon;
        this.action = action;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ToggleItem)) return false;
        ToggleItem that = (ToggleItem) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so null fields
        // can match in equals.
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        if (!Intrinsics.areEqual(this.state, that.state)) return false;
        if (this.on != that.on) return false;
        if (!Intrinsics.areEqual(this.icon, that.icon)) return false;
        if (!Intrinsics.areEqual(this.action, that.action)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // id and action are dereferenced directly, so both must be non-null or hashCode throws.
        // The boolean adds 1231 or 1237, the same values Boolean.hashCode uses.
        int h = this.id.hashCode() * 31;
        h = HashMixer.hashStep(this.label, h, 31);
        h = (HashMixer.hashStep(this.state, h, 31) + (this.on ? 1231 : 1237)) * 31;
        h = HashMixer.hashStep(this.icon, h, 31);
        return this.action.hashCode() + h;
    }

    @Override
    public String toString() {
        // The output uses a short "T(" prefix and "act=" for the action.
        return "T(id=" + this.id + ", label=" + this.label + ", state=" + this.state + ", on=" + this.on + ", icon=" + this.icon + ", act=" + this.action + ")";
    }
}
