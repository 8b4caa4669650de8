/*
 * Pairs a tap rectangle with the no-argument action that a tap inside it runs.
 */
package app.ui;

import android.graphics.RectF;

public final class HitArea {

    public final RectF bounds;

    public final functions.Callback0 action;

    public HitArea(RectF bounds, functions.Callback0 action) {
        this.bounds = bounds;
        this.action = action;
    }
}
