/*
 * Holds one labelled entry as an immutable value, so that equals, hashCode and toString all derive
 * from the same four fields, and two items built from equal parts compare and hash alike.
 */
package app.ui;

import app.launcher.delegates.HashMixer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable labelled action. Equality covers id, label, icon and action, each compared through
 * Intrinsics.areEqual.
 */
public final class NavItem {

    public final String id;

    public final String label;

    public final String icon;

    public final functions.Callback0 action;

    /**
     * Nothing is checked here, so a null id or action is accepted until hashCode is called.
     */
    public NavItem(String id, String label, String icon, functions.Callback0 action) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }

 @Override
 public final boolean equals(Object obj) {
        
             	if (this == obj)
                 	return true;
        
        if (!(obj instanceof NavItem) ) {
            
            return false;
            
        }
            // The cast cannot fail after the instanceof test. Fields are compared in declaration
            // order, and the first mismatch returns false.
            var other = (NavItem) obj;
            if (!Intrinsics.areEqual(this.id, other.id)) {
                return false;
            }
            
            if (!Intrinsics.areEqual(this.label, other.label)) {
                return false;
            }
            
            if (!Intrinsics.areEqual(this.icon, other.icon)) {
                return false;
            }
            
            if (!Intrinsics.areEqual(this.action, other.action)) {
                return false;
            }
            
            return true;
    }

    @Override
    public final int hashCode() {
        // id and action must be non-null. label, then icon, are folded in through
        // HashMixer.hashStep, matching the fields equals compares.
        return HashMixer.hashStep(this.icon, HashMixer.hashStep(this.label, this.id.hashCode() * 31, 31), 31) + this.action.hashCode();
    }

    @Override
    public final String toString() {
        // Prints with the short "D(" prefix and the key "act" rather than the class and field
        // names.
        return "D(id=" + this.id + ", label=" + this.label + ", icon=" + this.icon + ", act=" + this.action + ")";
    }
}
