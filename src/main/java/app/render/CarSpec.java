package app.render;

/**
 * How to draw the car: body type, paint colour and finish ("solid", "metallic", "pearl"), lights
 * on, night tint, board (on a showroom floor with its reflection), the car's id, and original
 * (its own paint, untinted).
 */
public final class CarSpec {
    public final String body;
    public final int paint;
    public final String finish;
    public final boolean lights;
    public final boolean night;
    public final boolean board;
    public final String carId;
    public final boolean original;

    public CarSpec(String body, int paint, String finish, boolean lights, boolean night, boolean board, String carId, boolean original) {
        this.body = body;
        this.paint = paint;
        this.finish = finish;
        this.lights = lights;
        this.night = night;
        this.board = board;
        this.carId = carId;
        this.original = original;
    }
}
