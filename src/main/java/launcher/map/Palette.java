package launcher.map;

/**
 * The theme palette of MapsInitializer under another name: its colour fields, roundToInt and
 * setOf are inherited. accent, base, highlight and shadow are copies that ThemeColors.derive
 * keeps in step.
 */
public abstract class Palette extends MapsInitializer {
    public static int accent;
    public static int base;
    public static int highlight;
    public static int shadow;

    static {
        derive();
    }

    static void derive() {
        accent = accentColor;
        base = baseColor;
        highlight = gridColor;
        shadow = shadowColor;
    }

    /** Derives the palette from a new accent (setBaseColor). */
    public static void applyAccent(int color) {
        setBaseColor(color);
    }
}
