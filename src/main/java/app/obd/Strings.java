package app.obd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * The launcher's translation and formatting, by the app language (AppPrefs "lang": "en", "si" for
 * Sinhala or "ta" for Tamil). translate, localize and shape look the English text up in the
 * language's table (the resource si.tsv or ta.tsv beside this class: English, a tab, the
 * translation, one per line), read once by setLanguage. English, and a text the table lacks, come
 * back unchanged (the same String object, which DrawUtils relies on); format and the number
 * helpers format with the language's Locale.
 */
public final class Strings {
    /** The app language: "en", "si" or "ta". Change it with setLanguage. */
    public static String language = "en";
    /** English text to its translation in the app language; null for English. */
    private static HashMap<String, String> table;

    private Strings() {
    }

    /** Switches the app language (AppPrefs "lang"); LocaleDefaults follows it. */
    public static void setLanguage(String lang) {
        language = lang;
        LocaleDefaults.language = lang;
        LocaleDefaults.defaultLanguage = lang;
        table = null;
        InputStream in = Strings.class.getResourceAsStream(lang + ".tsv");
        if (in == null) return;
        HashMap<String, String> t = new HashMap<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                int tab = line.indexOf('\t');
                if (tab > 0) t.put(line.substring(0, tab), line.substring(tab + 1));
            }
        } catch (IOException e) {
            return;
        }
        table = t;
    }

    /** The Locale of the app language: si-LK, ta-LK, or UK English. */
    public static Locale locale() {
        return SpeechManager.localeFor(language);
    }

    public static String translate(String text) {
        String found = table == null ? null : table.get(text);
        return found == null ? text : found;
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
