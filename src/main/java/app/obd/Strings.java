package app.obd;

import java.util.Locale;

/**
 * The launcher's translation and formatting, by the app language (AppPrefs "lang": "en", "si" for
 * Sinhala or "ta" for Tamil). The code carries no translation table for the UI text, so translate,
 * localize and shape give the English text back unchanged (the same String object, which
 * DrawUtils relies on); format and the number helpers format with the language's Locale.
 */
public final class Strings {
    /** The app language: "en", "si" or "ta". Change it with setLanguage. */
    public static String language = "en";

    private Strings() {
    }

    /** Switches the app language (AppPrefs "lang"); LocaleDefaults follows it. */
    public static void setLanguage(String lang) {
        language = lang;
        LocaleDefaults.language = lang;
        LocaleDefaults.defaultLanguage = lang;
    }

    /** The Locale of the app language: si-LK, ta-LK, or UK English. */
    public static Locale locale() {
        return SpeechManager.localeFor(language);
    }

    public static String translate(String text) {
        return text;
    }

    public static String localize(String text) {
        return translate(text);
    }

    /** The text as drawn on screen in the app language. */
    public static String shape(String text) {
        return translate(text);
    }

    /** Translates fmt, then formats it with the app language's Locale. */
    public static String format(String fmt, Object... args) {
        return String.format(locale(), translate(fmt), args);
    }

    /** n with grouping: 45012 gives "45,012". */
    public static String formatNumber(int n) {
        return String.format(locale(), "%,d", n);
    }

    /** A distance in whole km, grouped like formatNumber (the caller adds the unit). */
    public static String formatKm(int km) {
        return formatNumber(km);
    }
}
