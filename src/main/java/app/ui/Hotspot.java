package app.ui;

import android.graphics.RectF;

/** Clickable region and the action it runs. */
public final class Hotspot {
public final String id;
public final RectF bounds;
public final R.a_2 action;

/**
 * bounds is kept as passed, so later changes to that RectF move the hit area.
 */
public Hotspot(final String id, final RectF bounds, final R.a_2 action) {
  this.id = id;
  this.bounds = bounds;
  this.action = action;
}
}
