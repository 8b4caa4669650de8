/*
 * Wraps the app's private "lanneno" SharedPreferences file in typed getters and setters, one key
 * per method. Each string getter passes a default to getString and substitutes that same default
 * for null, so callers always get a non-null string; the two int getters rely on getInt's default
 * alone. Setters reject a null argument and hand the key and value to Strings.putString. Both
 * public fields refer to the one preferences object, fetched once from the given MainActivity.
 */
package app.obd;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.launcher.delegates.Strings;

import com.lanneno.launcher.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class AppPrefs {
    
    /**
     * Backed by the private "lanneno" file. RadioController.loadFavorites opens the same file by
     * name, so a rename has to change both places.
     */
    public final SharedPreferences prefs;

    /** The same preferences under the name HudRenderer reads the alert snoozes by. */
    public final SharedPreferences store;

    public AppPrefs(@NonNull MainActivity activity) {
        // MODE_PRIVATE keeps the file readable and writable by this app only.
        SharedPreferences p = activity.getSharedPreferences("lanneno", Activity.MODE_PRIVATE);
        // Throws NullPointerException with this message if the framework returns null, before
        // either field is assigned.
        Intrinsics.checkNotNullExpressionValue(p, "getSharedPreferences(...)");
        
        this.prefs = p;
        this.store = p;
    }

    public final String getDirectory() {
        String str = prefs.getString("dirKey", "");
        // getString gives the default for a missing key; the null check keeps the non-null result
        // even if getString returns null.
        return str == null ? "" : str;
    }

    public final String getName() {
        String str = prefs.getString("name", "");
        return str == null ? "" : str;
    }

    public final String getHome() {
        String str = prefs.getString("home", "");
        return str == null ? "" : str;
    }

    public final String getLanguage() {
        String str = prefs.getString("lang", "en");
        return str == null ? "en" : str;
    }

    public final String getLights() {
        String str = prefs.getString("lights", "auto");
        return str == null ? "auto" : str;
    }

    public final int getLimit() {
        // A missing key yields 60; any stored int, including 0 or a negative, is returned as is.
        return prefs.getInt("limit", 60);
    }

    public final String getMode() {
        String str = prefs.getString("mode", "auto");
        return str == null ? "auto" : str;
    }

    public final String getNavApp() {
        String str = prefs.getString("navApp", "lanneno");
        return str == null ? "lanneno" : str;
    }

    public final String getObd() {
        String str = prefs.getString("obd", "");
        return str == null ? "" : str;
    }

    public final String getPaint() {
        String str = prefs.getString("paint", "original");
        return str == null ? "original" : str;
    }

    public final String getRouteUrl() {
        String str = prefs.getString("routeUrl", "");
        return str == null ? "" : str;
    }

    @NonNull
    public final String getTheme() {
        String str = prefs.getString("theme", "aurora");
        if (str == null) str = "aurora";
        
        // A stored "pulse" is read back as "onyx"; every other value, including the "aurora"
        // default, passes through unchanged, and setTheme can still store "pulse".
        return str.equals("pulse") ? "onyx" : str;
    }

    public final String getVoiceApp() {
        String str = prefs.getString("voiceApp", "nova");
        return str == null ? "nova" : str;
    }

    public final String getVoiceLang() {
        String str = prefs.getString("voiceLang", "");
        return str == null ? "" : str;
    }

    public final int getWallDim() {
        return prefs.getInt("wallDim", 45);
    }

    public final String getWallpaper() {
        String str = prefs.getString("wallpaper", "");
        return str == null ? "" : str;
    }

    public final String getWork() {
        String str = prefs.getString("work", "");
        return str == null ? "" : str;
    }

    public final void setLights(@NonNull String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // checkNotNullParameter throws before anything is written, so a null never reaches the
        // file.
        Strings.putString(prefs, "lights", v);
    }

    public final void setMode(@NonNull String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        Strings.putString(prefs, "mode", v);
    }

    public final void setObd(@NonNull String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        Strings.putString(prefs, "obd", v);
    }

    public final void setPack(@NonNull String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        Strings.putString(prefs, "pack", v);
    }

    public final void setTheme(@NonNull String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        Strings.putString(prefs, "theme", v);
    }
}
