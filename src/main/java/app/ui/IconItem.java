package app.ui;

import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

/**
 * A labelled entry; [icon] starts out empty and is filled in later.
 */

public final class IconItem {
    public final String label;
    public final String subtitle;
    public final String key;
    public Drawable icon;

    public IconItem(String label, String subtitle, String key) {
        // Only label goes through checkParam; subtitle and key are stored as given and may be
        // null.
        Intrinsics.checkNotNullParameter(label, "label");
        this.label = label;
        this.subtitle = subtitle;
        this.key = key;
        this.icon = null;
    }
}
