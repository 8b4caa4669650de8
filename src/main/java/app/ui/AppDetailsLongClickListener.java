/*
 * Handles a long press in the app drawer list by looking up the pressed IconItem in the owner's
 * items list and starting the system settings screen for the package named by that item's
 * subtitle. The press is always reported as handled.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import kotlin.jvm.internal.Intrinsics;

/* Opens the system app details screen for a long-pressed app. */
public final class AppDetailsLongClickListener implements AdapterView.OnItemLongClickListener {
    public final AppDrawer owner;

    public AppDetailsLongClickListener(AppDrawer appDrawer) {
        this.owner = appDrawer;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        AppDrawer appDrawer = this.owner;
        // The adapter position indexes owner.items directly, so that list must be in the same
        // order as the rows shown.
        Object obj = appDrawer.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        IconItem iconItem = (IconItem) obj;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + iconItem.subtitle)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure to start the screen, such as no activity answering the intent, is caught
            // and ignored, so the press then does nothing visible.
            appDrawer.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
