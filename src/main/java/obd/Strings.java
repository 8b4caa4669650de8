package obd;

/** The OBD screen's view of the launcher's translation helper, app.obd.Strings. */
public final class Strings {
    private Strings() {
    }

    public static String translate(String text) {
        return app.obd.Strings.translate(text);
    }

    public static String format(String fmt, Object... args) {
        return app.obd.Strings.format(fmt, args);
    }
}
