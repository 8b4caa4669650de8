package app.launcher.delegates;

/** Caption joining for the home-screen cards and alert pills. */
public final class Concat {
    private Concat() {
    }

    /** Joins three parts: join("PAUSED", " · ", "RADIO") gives "PAUSED · RADIO". */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
