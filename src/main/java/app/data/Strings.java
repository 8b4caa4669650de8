package app.data;

/** The launcher's translated formatting (app.obd.Strings.format) under the velocity layout's name. */
public final class Strings {
    private Strings() {
    }

    public static String format(String pattern, Object... args) {
        return app.obd.Strings.format(pattern, args);
    }
}
