/*
 * Slider callback that turns a touch x into a hue from 0 to 359. Mode 0 stores it as a custom
 * accent, applies it to the Palette and clears layoutKey. Any other mode stores it as a custom
 * paint hue. Both then request a redraw.
 */
package app.ui;

import app.obd.CarCatalog;
import kotlin.ranges.RangesKt;
import launcher.map.Palette;

public final class HueSliderAction implements functions.Callback2 {

    public final int mode;
    public final GarageScreen state;
    public final Scene host;

    public HueSliderAction(GarageScreen state, Scene host, int mode) {
        this.mode = mode;
        this.state = state;
        this.host = host;
    }

 @Override
 public final Object call(Object value, Number extra) {
        float x = (Float) value;
        switch (mode) {
            case 0:
                // The track starts at x 940 and is 294 wide. The fraction is clamped to 0..1,
                // scaled by 360 and rounded, and the result is clamped so the right end gives 359
                // rather than 360. Example: x 1087 gives 147 / 294 = 0.5, which is 180.
                final int accentHue = RangesKt.coerceIn(
                        Palette.roundToInt(
                                RangesKt.coerceIn((x - 940.0f) / 294.0f, 0.0f, 1.0f) * 360.0f),
                        0, 359);
                state.accentHue = accentHue;
                state.accentColour = "custom";
                Palette.applyAccent(CarCatalog.parseAccent(accentHue, "custom"));
                this.state.layoutKey = "";
                this.host.host.requestRedraw();
                return kotlin.Unit.INSTANCE;
        }
        // Every mode except 0 reaches this point, because case 0 returns. It uses the same
        // x-to-hue mapping.
        final int paintHue = RangesKt.coerceIn(
                Palette.roundToInt(
                        RangesKt.coerceIn((x - 940.0f) / 294.0f, 0.0f, 1.0f) * 360.0f),
                0, 359);
        state.customHue = paintHue;
        state.paintColour = "custom";
        host.host.requestRedraw();
        return kotlin.Unit.INSTANCE;
    }
}
