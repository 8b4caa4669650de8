package app.render;

import android.graphics.Typeface;
import android.os.Build;

import java.util.HashMap;

/**
 * The three type families by weight (100..900): manrope for the interface, sora for numbers and
 * titles, display for map labels and markers. They come from the system's families, so no font
 * file is needed; before Android 9 a weight of 600 or more is plain bold.
 */
public final class FontLoader {
    private FontLoader() {
    }

    private static final HashMap<String, Typeface> faces = new HashMap<>();

    public static Typeface manropeWeight(int weight) {
        return face("sans-serif", weight);
    }

    public static Typeface soraWeight(int weight) {
        return face("sans-serif", weight);
    }

    public static Typeface displayWeight(int weight) {
        return face("sans-serif-condensed", weight);
    }

    private static Typeface face(String family, int weight) {
        String key = family + weight;
        Typeface face = faces.get(key);
        if (face == null) {
            Typeface regular = Typeface.create(family, Typeface.NORMAL);
            face = Build.VERSION.SDK_INT >= 28
                    ? Typeface.create(regular, Math.max(1, Math.min(1000, weight)), false)
                    : Typeface.create(regular, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL);
            faces.put(key, face);
        }
        return face;
    }
}
