package launcher.map;

/**
 * The theme palette of MapsInitializer under another name: its colour fields and withAlpha are
 * inherited, so they are the same fields. glowColor and headerColor are its grid and shadow
 * colours under the names the home layouts use; derive keeps them (and the other palette
 * names) in step whenever setBaseColor changes the palette.
 */
public abstract class ThemeColors extends MapsInitializer {
    public static int glowColor;
    public static int headerColor;

    static {
        derive();
    }

    /** Copies the palette to the fields of its other names. */
    public static void derive() {
        glowColor = gridColor;
        headerColor = shadowColor;
        Palette.derive();
    }
}
