/*
 * Immutable value for a shortcut that holds an id, an icon name and the action to run, with
 * equality, hashing and a debug string built from all three fields.
 */
package app.ui;

import app.launcher.delegates.HashMixer;
import kotlin.jvm.internal.Intrinsics;

public final class ShortcutItem {

    public final String id;
    public final String icon;
    public final functions.Callback0 action;

    public ShortcutItem(String id, String icon, functions.Callback0 action) {
        this.id = id;
        this.icon = icon;
        this.action = action;
    }

 @Override public final boolean equals(Object obj) {
        
	// The identity check skips the field comparisons when an item is compared with itself.
	if (this == obj) return true;
        

        if (!(obj instanceof ShortcutItem)) {
            return false;
        } else {
            var other = (ShortcutItem) obj;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a null
            // id or icon does not throw here.
            if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            } else {
                if (!Intrinsics.areEqual(this.icon, other.icon)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.action, other.action)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // id and action must be non-null for hashing. The hash takes id first, folds icon in
        // through HashMixer.hashStep, then adds the action's hash.
        return HashMixer.hashStep(this.icon, this.id.hashCode() * 31, 31) + this.action.hashCode();
    }

    @Override
    public final String toString() {
        // The action is printed through its own toString under the short label act.
        return "R(id=" + this.id + ", icon=" + this.icon + ", act=" + this.action + ")";
    }
}
