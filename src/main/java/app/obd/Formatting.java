package app.obd;

/** Localised formatting for the licence screen; see Strings.format. */
public final class Formatting {
    private Formatting() {
    }

    public static String format(String fmt, Object... args) {
        return Strings.format(fmt, args);
    }
}
