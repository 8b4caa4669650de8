/*
 * Immutable holder for one card's texts, optional bitmap, numeric weight and three flags. The
 * constructor rejects a null title, subtitle or label. It stores five of its arguments twice,
 * under two sets of names. Because every field is final, each alias pair keeps equal values for
 * the life of the object.
 */
package app.ui;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;

public final class CardData {
    public final Bitmap bitmap;
    public final String detail;
    public final boolean enabled;
    public final String extra;
    public final boolean highlighted;
    public final String label;
    public final boolean pinned;
    public final String subtitle;
    public final String title;
    public final float weight;
    /**
     * The same values under the names the home layouts read: playing is enabled, elapsed is
     * extra, duration is detail, progress is weight and radio is pinned.
     */
    public final boolean playing;
    public final String elapsed;
    public final String duration;
    public final float progress;
    public final boolean radio;

    /**
     * Bitmap, extra and detail are not checked and may be null. Weight is stored as given, with no
     * clamping.
     */
    public CardData(String title, String sub, String label, Bitmap bitmap, float weight, String extra, String detail, boolean enabled, boolean highlighted, boolean pinned) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(sub, "sub");
        Intrinsics.checkNotNullParameter(label, "label");
        this.title = title;
        this.subtitle = sub;
        this.label = label;
        this.bitmap = bitmap;
        this.weight = weight;
        this.extra = extra;
        this.detail = detail;
        this.enabled = enabled;
        this.highlighted = highlighted;
        this.pinned = pinned;
        // The aliases are assigned from the same arguments as their source fields, so the two
        // names can never disagree.
        this.playing = enabled;
        this.elapsed = extra;
        this.duration = detail;
        this.progress = weight;
        this.radio = pinned;
    }
}
