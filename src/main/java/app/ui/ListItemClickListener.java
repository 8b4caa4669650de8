/*
 * Handles item clicks for two kinds of target, chosen by index. Index 0 treats the target as an
 * AppDrawer and launches the clicked app. Every other index treats it as a PopupDialog and reports
 * the clicked position to the dialog's option callback. A target of the wrong kind throws
 * ClassCastException.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int index;
    public final Object target;

    public ListItemClickListener(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.index) {
            case 0:
                AppDrawer appDrawer = (AppDrawer) this.target;
                Object obj = appDrawer.items.get(i);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                IconItem iconItem = (IconItem) obj;
                try {
                    // The launcher intent names its component from the item, using subtitle as the
                    // package and key as the class name.
                    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(iconItem.subtitle, iconItem.key)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    appDrawer.getContext().startActivity(intent);
                    // The drawer hides only after startActivity returns. If the start throws, the
                    // exception is ignored and the drawer stays open.
                    appDrawer.hide();
                } catch (Exception ignored) {
                }
                break;
            default:
                PopupDialog popupDialog = (PopupDialog) this.target;
                // The callback is read before dismiss and invoked afterwards with the dialog and
                // the boxed position. With no callback, the click only closes the dialog.
                Function2 actionCallback = popupDialog.optionCallback;
                popupDialog.dismiss();
                if (actionCallback != null) {
                    actionCallback.invoke(popupDialog, Integer.valueOf(i));
                    break;
                }
                break;
        }
    }
}
