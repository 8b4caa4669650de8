/*
 * Plays the radio station the user tapped, taken from the owner panel's station list, and then
 * asks the panel to refresh.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import app.obd.RadioController;
import app.obd.RadioStation;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteClickListener implements AdapterView.OnItemClickListener {
    public final ListView list;
    public final StationPanel owner;

    public FavoriteClickListener(ListView listView, StationPanel stationPanel) {
        this.list = listView;
        this.owner = stationPanel;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ListView listView = this.list;
        Context context = listView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        StationPanel stationPanel = this.owner;
        // The clicked position indexes stationPanel.stations directly, so that list must match the
        // list view's row order. The context comes from the list view.
        RadioController.play(context, (RadioStation) stationPanel.stations.get(i));
        // The refresh runs only after play has been called.
        stationPanel.refresh();
    }
}
