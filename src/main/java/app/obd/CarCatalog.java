/*
 * Static catalogs of car models, paint colors and accent colors, with lookups that turn a stored
 * id into a model, an Android color int or a display label. Each lookup is a linear search by id.
 * On no match it falls back to a fixed list entry and never returns null. The "custom" ids, hex
 * accent ids and the "original" paint id are answered before the search, so the 0 color ints
 * stored for those entries are not returned by parseAccent or paintColor.
 */
package app.obd;

import android.graphics.Color;

import java.util.Iterator;
import java.util.List;

import app.render.CardRenderer;
import app.render.CarMetrics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class CarCatalog {
    /**
     * Index 1 is the model that findCar returns for an unknown id.
     */
    public static final List<CarModel> models = CollectionsKt.listOf(new CarModel[]{new CarModel("baleno", "Suzuki Baleno", "Hatchback", "hatch"), new CarModel("swift", "Suzuki Swift", "Hatchback", "hatch"), new CarModel("vezel", "Honda Vezel", "Crossover · Hybrid", "crossover"), new CarModel("aqua", "Toyota Aqua", "Hatchback · Hybrid", "hatch"), new CarModel("wagonr", "Suzuki WagonR", "Tall-boy", "tall")});
    /**
     * Index 0 ("original") and the last entry ("custom") store 0 as color. paintColor answers
     * those ids itself, while paintLabel still reads their labels. Index 1 is paintColor's
     * fallback.
     */
    public static final List<PaintColor> paintColors = CollectionsKt.listOf(new PaintColor[]{new PaintColor(0, "original", "Original paint"), new PaintColor(-10787726, "gray", "Midnight Gray"), new PaintColor(-15656921, "black", "Crystal Black"), new PaintColor(-9756886, "maroon", "Ruby Maroon"), new PaintColor(-1710101, "white", "Arctic White"), new PaintColor(-14796150, "blue", "Nova Blue"), new PaintColor(-5787460, "silver", "Lunar Silver"), new PaintColor(0, "custom", "Custom colour")});
    /**
     * Index 0 is parseAccent's fallback for an unknown id or an unparseable hex string. The
     * trailing "custom" entry's 0 color is never used, because "custom" is handled before the
     * search.
     */
    public static final List<AccentColor> accentColors = CollectionsKt.listOf(new AccentColor[]{new AccentColor(-14494738, "cyan", "Nova Cyan"), new AccentColor(-12877066, "blue", "Electric Blue"), new AccentColor(-5796870, "violet", "Violet"), new AccentColor(-757066, "rose", "Rose"), new AccentColor(-1523078, "gold", "Champagne"), new AccentColor(-13315175, "emerald", "Emerald"), new AccentColor(-770210, "red", "Racing Red"), new AccentColor(0, "custom", "Custom")});

    public static int parseAccent(int hue, String id) {
        Object found;
        Intrinsics.checkNotNullParameter(id, "id");
        // Ids starting with "#" are treated as hex color strings for Color.parseColor, for example
        // "#RRGGBB"; every other id goes on to the named lookups.
        if (StringsKt.startsWith(id, "#", false)) {
            try {
                // The OR sets the top byte, which Android color ints use for alpha, so a parsed
                // accent is always opaque even if the string gave a lower alpha.
                return Color.parseColor(id) | (-16777216);
            } catch (Exception e) {
                // Color.parseColor throws on malformed strings such as "#12", so the first accent
                // is returned instead.
                return accentColors.get(0).color;
            }
        }
        if (id.equals("custom")) {
            // Hue is in degrees with fixed saturation 0.72 and value 0.96; for example, hue 200
            // becomes HSV(200, 0.72, 0.96).
            return Color.HSVToColor(new float[]{hue, 0.72f, 0.96f});
        }
        Iterator iterator = accentColors.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                if (((AccentColor) next).id.equals(id)) {
                    found = next;
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        AccentColor accentColor = (AccentColor) found;
        // An id matching no entry, "original" for instance, yields the first accent's color.
        return (accentColor != null ? accentColor : accentColors.get(0)).color;
    }

    public static CarModel findCar(String id) {
        Object found;
        Iterator iterator = models.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                if (((CarModel) next).id.equals(id)) {
                    found = next;
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        CarModel carModel = (CarModel) found;
        // An unknown id yields the second model (index 1), not the first.
        return carModel != null ? carModel : models.get(1);
    }

    public static int paintColor(int hue, String paint, String carId) {
        Object found;
        // paint is not null-checked and is dereferenced at once, so callers must pass a non-null
        // paint. carId matters only for "original".
        Intrinsics.checkNotNullParameter(carId, "carId");
        if (paint.equals("custom")) {
            // Custom paint uses saturation 0.8 and value 0.64, darker than a custom accent; for
            // example, hue 30 becomes HSV(30, 0.8, 0.64).
            return Color.HSVToColor(new float[]{hue, 0.8f, 0.64f});
        }
        if (paint.equals("original")) {
            // "original" takes its color from the renderer cache entry stored for carId, if there
            // is one.
            CarMetrics carMetrics = (CarMetrics) CardRenderer.cache.get(carId);
            // With no cache entry for this car, a fixed fallback color int is used.
            return carMetrics != null ? carMetrics.color : -3551530;
        }
        Iterator iterator = paintColors.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                if (((PaintColor) next).id.equals(paint)) {
                    found = next;
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        PaintColor paintColor = (PaintColor) found;
        // Unknown paint ids fall back to index 1, the first entry with a real color, since index 0
        // stores 0.
        return (paintColor != null ? paintColor : paintColors.get(1)).color;
    }

    public static String paintLabel(String paint) {
        Object found;
        Iterator iterator = paintColors.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                if (((PaintColor) next).id.equals(paint)) {
                    found = next;
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        PaintColor paintColor = (PaintColor) found;
        // Unlike paintColor, "original" and "custom" resolve here by plain lookup to their labels.
        // Unknown ids get index 0's label.
        return (paintColor != null ? paintColor : paintColors.get(0)).label;
    }
}
