package app.ui;

import app.launcher.delegates.UiStrings;

/**
 * Immutable shortcut with equality over id, icon and action. If a field is added, equals and
 * hashCode must both change with it.
 */
public final class ShortcutItem {

    public final String id;
    public final String icon;
    public final R.a_2 action;

    public ShortcutItem(String id, String icon, R.a_2 action) {
        this.id = id;
        this.icon = icon;
        this.action = action;
    }

 @Override public final boolean equals(Object obj) {
        
         var field11 = this;
         
         
        	var thiz = this;
	if (thiz == obj) return true;
        

        if (!(obj instanceof ShortcutItem)) {
            return false;
        } else {
            var field1 = (ShortcutItem) obj;
            String param2 = field1.id;
            if (!S.d_2.a(field11.id, param2)) {
                return false;
            } else {
                param2 = field1.icon;
                if (!S.d_2.a(field11.icon, param2)) {
                    return false;
                } else if (!S.d_2.a(field11.action, field1.action)) {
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
        // through UiStrings.combineHash, then adds the action's hash.
        return UiStrings.combineHash(this.icon, this.id.hashCode() * 31, 31) + this.action.hashCode();
    }

    @Override
    public final String toString() {
        return "R(id=" + this.id + ", icon=" + this.icon + ", act=" + this.action + ")";
    }
}
