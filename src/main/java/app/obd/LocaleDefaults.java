package app.obd;

import java.util.Locale;

/**
 * The app language as the voice, reminder and update code reads it, with the translation and
 * formatting of Strings. Strings.setLanguage keeps language and defaultLanguage current.
 */
public final class LocaleDefaults {
    /** The app language: "en", "si" or "ta". */
    public static String language = "en";
    /** The language voice recognition uses when no voice language of its own is set. */
    public static String defaultLanguage = "en";

    private LocaleDefaults() {
    }

    public static String translate(String text) {
        return Strings.translate(text);
    }

    public static String format(String fmt, Object... args) {
        return Strings.format(fmt, args);
    }

    public static String formatNumber(int n) {
        return Strings.formatNumber(n);
    }

    public static Locale locale() {
        return Strings.locale();
    }
}
