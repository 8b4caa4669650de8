package render;

import android.graphics.Bitmap;

import app.render.CarRenderer;
import app.render.CarSpec;

/** The car picture under the garage's name: hands on to app.render.CarRenderer. */
public final class CardRenderer {
    private CardRenderer() {
    }

    public static Bitmap renderCar(CarSpec spec, int size) {
        return CarRenderer.renderCar(spec, size);
    }
}
