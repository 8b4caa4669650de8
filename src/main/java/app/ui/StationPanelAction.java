/*
 * Runs one of three radio panel actions, chosen by index. Index 0 hides the panel, and index 1
 * stops radio playback through RadioController using the panel's context. Any other index
 * refreshes the panel and its adapter, but only while the panel is visible.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import app.obd.RadioController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StationPanelAction implements Function0 {
    public final int index;
    public final StationPanel owner;

    public StationPanelAction(StationPanel stationPanel, int i) {
        this.index = i;
        this.owner = stationPanel;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.owner.hide();
                return Unit.INSTANCE;
            case 1:
                Context context = this.owner.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                RadioController.stop(context);
                return Unit.INSTANCE;
            default:
                StationPanel stationPanel = this.owner;
                // Only refresh while the panel is shown
                if (stationPanel.getVisibility() == View.VISIBLE) {
                    // Refresh is called first, then the adapter is told its data changed. A hidden
                    // panel skips both calls, so its list can be stale until it is refreshed
                    // again.
                    stationPanel.refresh();
                    stationPanel.adapter.notifyDataSetChanged();
                }
                return Unit.INSTANCE;
        }
    }
}
