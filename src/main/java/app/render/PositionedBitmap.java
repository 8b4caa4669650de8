/*
 * Holds a Bitmap with two float offsets; all three fields are final and set only by the
 * constructor.
 */
package app.render;

import android.graphics.Bitmap;

public final class PositionedBitmap {

    public final Bitmap bitmap;

    public final float offsetX;

    public final float offsetY;

    public PositionedBitmap(Bitmap bitmap, float offsetX, float offsetY) {
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
