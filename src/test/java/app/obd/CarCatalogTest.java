/*
 * Checks CarCatalog's colour rules under Robolectric, which supplies the real
 * android.graphics.Color that HSVToColor needs. It covers how accent text and paint names turn
 * into colours, and how paint labels are looked up. It also checks which car an unknown id falls
 * back to.
 */
package app.obd;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The garage's colour rules, which the library stand-ins join to the build. */
@RunWith(RobolectricTestRunner.class)
public class CarCatalogTest {

    @Test
    public void accentsParseHexCustomAndNamesWithTheFirstAsFallback() {
        // first is the accent returned whenever the text is neither usable hex, custom, nor a
        // known name, as the #zz and plaid cases show.
        int first = 0xFF22D3EE;
        // The hex carries alpha 40 but comes back with alpha FF, so the parsed colour is always
        // made fully opaque.
        assertEquals(0xFF112233, CarCatalog.parseAccent(0, "#40112233"));
        assertEquals(first, CarCatalog.parseAccent(0, "#zz"));
        // custom builds the accent from the hue argument with saturation 0.72 and value 0.96.
        assertEquals(Color.HSVToColor(new float[]{120, 0.72f, 0.96f}), CarCatalog.parseAccent(120, "custom"));
        assertEquals(0xFFF43F5E, CarCatalog.parseAccent(0, "red"));
        assertEquals(first, CarCatalog.parseAccent(0, "plaid"));
    }

    @Test
    public void paintsGiveCustomHueNamedColourAndDefaults() {
        // A custom paint uses the hue with saturation 0.8 and value 0.64, darker than a custom
        // accent.
        assertEquals(Color.HSVToColor(new float[]{30, 0.8f, 0.64f}), CarCatalog.paintColor(30, "custom", "vezel"));
        assertEquals(-14796150, CarCatalog.paintColor(0, "blue", "vezel"));
        // An unknown paint name still gives the car's default colour, and an unknown car id falls
        // back to swift.
        assertEquals(-10787726, CarCatalog.paintColor(0, "plaid", "vezel"));
        assertEquals(-3551530, CarCatalog.paintColor(0, "original", "no-such-car"));
        assertEquals("Nova Blue", CarCatalog.paintLabel("blue"));
        assertEquals("swift", CarCatalog.findCar("no-such-car").id);
    }
}
