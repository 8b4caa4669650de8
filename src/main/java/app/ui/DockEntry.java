/*
 * Immutable dock entry holding an id, label, icon name and a no-argument Kotlin function as its
 * click action. equals, hashCode and toString all use these four fields, so entries with equal
 * values compare and hash alike.
 */
package app.ui;

import app.launcher.delegates.Strings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DockEntry {
    public final Function0 act;
    public final String icon;
    public final String itemId;
    public final String label;

    public DockEntry(String itemId, String label, String icon, Function0 act) {
        this.itemId = itemId;
        this.label = label;
        this.icon = icon;
        this.act = act;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DockEntry)) {
            return false;
        }
        DockEntry other = (DockEntry) obj;
        if (!Intrinsics.areEqual(this.itemId, other.itemId) || !Intrinsics.areEqual(this.label, other.label) || !Intrinsics.areEqual(this.icon, other.icon) || !Intrinsics.areEqual(this.act, other.act)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // itemId and act must be non-null here, since their hashCode is called directly; label and
        // icon go through Strings.combineHash. Keep this field list matched to equals.
        return this.act.hashCode() + Strings.combineHash(this.icon, Strings.combineHash(this.label, this.itemId.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "D(id=" + this.itemId + ", label=" + this.label + ", icon=" + this.icon + ", act=" + this.act + ")";
    }
}
