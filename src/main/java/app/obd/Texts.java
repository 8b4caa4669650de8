package app.obd;

/** Localised labels and formatting for the theme store; see Strings. */
public final class Texts {
    private Texts() {
    }

    public static String label(String text) {
        return Strings.translate(text);
    }

    public static String format(String fmt, Object... args) {
        return Strings.format(fmt, args);
    }
}
