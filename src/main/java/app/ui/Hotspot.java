/*
 * Pairs a string key and a rectangle with a no-argument action, so a tap inside the bounds can run
 * it.
 */
package app.ui;

import android.graphics.RectF;
import kotlin.jvm.functions.Function0;

/** Clickable region and the action it runs. */
public final class Hotspot {
public final String id;
public final RectF bounds;
public final Function0 action;

public Hotspot(final String id, final RectF bounds, final Function0 action) {
  this.id = id;
  this.bounds = bounds;
  this.action = action;
}
}
