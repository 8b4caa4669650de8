package app.ui;

import android.graphics.RectF;

/**
 * A rectangle paired with the action to run when a tap lands inside it.
 */
public final class HitArea {

    public final RectF bounds;

    public final R.a_2 action;

    public HitArea(RectF bounds, R.a_2 action) {
        this.bounds = bounds;
        this.action = action;
    }
}
