package app.ui;

import android.graphics.Canvas;

import app.render.CarSpec;

/** The garage's car preview: the same car drawing (with turning wheels) the home layouts use. */
public final class CarPreview {
    private CarPreview() {
    }

    /** Draws car with its top-left corner at (x, y) and width s, in scene units. */
    public static void draw(Canvas c, PanelHost ui, CarSpec car, float x, float y, float s) {
        HudRenderer.drawCar(c, ui, car, x, y, s);
    }
}
