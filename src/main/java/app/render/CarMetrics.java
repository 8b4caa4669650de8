package app.render;

import java.util.ArrayList;

/**
 * What is known about a car's picture: its original paint colour, where its lights sit
 * (fractions of the card), and its outline for the spinning wheels: aspect is the outline's
 * height over its width, and each wheel is {cx, cy, rx, ry} as fractions of the outline (x and
 * the radii of its width, y of its height).
 */
public final class CarMetrics {
    public final int color;
    public final float headlightX;
    public final float headlightY;
    public final float taillightX;
    public final float taillightY;
    public final float aspect;
    public final ArrayList<float[]> wheels;

    public CarMetrics(int color, float headlightX, float headlightY, float taillightX, float taillightY, float aspect, ArrayList<float[]> wheels) {
        this.color = color;
        this.headlightX = headlightX;
        this.headlightY = headlightY;
        this.taillightX = taillightX;
        this.taillightY = taillightY;
        this.aspect = aspect;
        this.wheels = wheels;
    }
}
