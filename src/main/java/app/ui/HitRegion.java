package app.ui;

import android.graphics.RectF;

import app.functions.Action;
import app.functions.ActionCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * A tappable (and optionally draggable) region in scene coordinates. onDrag, when set,
 * is driven by the press and by later moves, and onClick is ignored.
 */

public final class HitRegion {
    public final String id;
    public final RectF bounds;
    public final Action onClick;
    public final ActionCallback onDrag;

    public HitRegion(String id, RectF bounds, Action onClick, ActionCallback onDrag) {
        // Only id is checked. SceneView calls bounds.contains on every hit test, so a touchable
        // region needs non-null bounds.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.bounds = bounds;
        this.onClick = onClick;
        this.onDrag = onDrag;
    }
}
