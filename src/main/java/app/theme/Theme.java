package app.theme;

import launcher.map.MapsInitializer;

/**
 * The theme palette of MapsInitializer under the velocity layout's names: copies that
 * launcher.map.ThemeColors.derive keeps in step. accentDay is the accent on a light screen, the
 * palette's shadow colour.
 */
public final class Theme {
    private Theme() {
    }

    public static int accent;
    public static int accentDay;
    public static int background;
    public static int base;
    public static int label;
    public static int line;

    static {
        derive();
    }

    public static void derive() {
        accent = MapsInitializer.accentColor;
        accentDay = MapsInitializer.shadowColor;
        background = MapsInitializer.backgroundColor;
        base = MapsInitializer.baseColor;
        label = MapsInitializer.labelColor;
        line = MapsInitializer.lineColor;
    }
}
