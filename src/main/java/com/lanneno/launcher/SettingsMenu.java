package com.lanneno.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import functions.Callback1;
import app.launcher.delegates.ActivityCallback;
import app.launcher.delegates.BitmapCallback;
import app.launcher.delegates.FormatCallback;
import app.launcher.delegates.IndexedActionCallback;
import app.launcher.delegates.IndexedUpdate;
import app.launcher.delegates.ListUpdateCallback;
import app.launcher.delegates.ValueFormatter;
import app.obd.CarCatalog;
import app.obd.Wallpaper;
import app.obd.KeyedComparator;
import app.obd.Strings;
import app.obd.WallpaperPreset;
import app.obd.WallpaperStore;
import app.ui.CardBackdrop;
import app.ui.PopupDialog;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import launcher.map.MapsInitializer;

/**
 * The settings menu and its pickers (PopupDialogs whose choices come back through
 * app.launcher.delegates to MainActivity's pick* callbacks), and the quick commands: display mode,
 * night dim, speed alert, headlights, volume and wallpaper dim. Every choice is stored in the
 * "lanneno" preferences (through AppPrefs where it has a setter).
 */
public final class SettingsMenu {
    private SettingsMenu() {
    }

    /** Choices of the IndexedUpdate pickers by kind 0..6, the first one the default (7, the start page, is the home layouts). */
    static final String[] KEYS = {"mode", "units", "mapStyle", "lang", "wallpaper", "clock", "dockSize"};
    static final String[][] VALUES = {
            {"auto", "day", "night"},
            {"km", "mi"},
            {"auto", "day", "night", "neon"},
            {"en", "si", "ta"},
            null,
            {"auto", "12", "24"},
            {"normal", "small", "large"},
    };
    static final String[][] NAMES = {
            {"Auto", "Day", "Night"},
            {"Kilometres", "Miles"},
            {"Auto", "Day", "Night", "Neon"},
            {"English", "\u0DC3\u0DD2\u0D82\u0DC4\u0DBD", "\u0BA4\u0BAE\u0BBF\u0BB4\u0BCD"},
            null,
            {"Automatic", "12-hour", "24-hour"},
            {"Normal", "Small", "Large"},
    };
    static final String[] TITLES = {"Display mode", "Units", "Map style", "Language", "Wallpaper",
            "Clock", "Dock size", "Start page"};

    /** The FormatCallback pickers by kind 0..2: speed, temperature and volume units. */
    static final String[] UNIT_KEYS = {"speedUnit", "tempUnit", "volumeUnit"};
    static final String[][] UNIT_VALUES = {{"kmh", "mph"}, {"c", "f"}, {"l", "gal"}};
    static final String[][] UNIT_NAMES = {{"km/h", "mph"}, {"\u00b0C", "\u00b0F"}, {"Litres", "Gallons"}};
    static final String[] UNIT_TITLES = {"Speed", "Temperature", "Volume"};

    /** The app pickers: preference key, its built-in value (AppPrefs' default) and title. */
    static final String[] APP_KEYS = {"voiceApp", "navApp"};
    static final String[] APP_DEFAULTS = {"nova", "lanneno"};
    static final String[] APP_TITLES = {"Voice assistant", "Navigation app"};

    /** At start: the language chosen last time. */
    public static void start(MainActivity a) {
        Strings.setLanguage(a.prefs.getLanguage());
    }

    /** openSettingsMenu: one "Label · Value" row per setting; a row opens its picker. */
    public static void open(MainActivity a) {
        ArrayList<String> rows = new ArrayList<>();
        for (int kind = 0; kind < TITLES.length; kind++) {
            String[] names = names(a, kind);
            int at = current(a, kind);
            rows.add(Strings.translate(TITLES[kind]) + " \u00b7 " + (at >= 0 ? names[at] : ""));
        }
        SharedPreferences p = a.prefs.prefs;
        for (int kind = 0; kind < UNIT_KEYS.length; kind++) {
            int at = indexOf(UNIT_VALUES[kind], p.getString(UNIT_KEYS[kind], UNIT_VALUES[kind][0]));
            rows.add(Strings.translate(UNIT_TITLES[kind]) + " \u00b7 " + UNIT_NAMES[kind][Math.max(0, at)]);
        }
        for (int i = 0; i < APP_KEYS.length; i++) {
            rows.add(Strings.translate(APP_TITLES[i]) + " \u00b7 " + appName(a, i));
        }
        String accent = p.getString("accent", "cyan");
        rows.add(Strings.translate("Theme colour") + " \u00b7 " + (accent.startsWith("#") ? accent : capitalize(accent)));
        rows.add(Strings.translate("Wake phrase") + " \u00b7 " + Strings.translate(!app.obd.WakeLoop.hasTemplates()
                ? "Not set" : app.obd.WakePhrase.isEnabled(a) ? "On" : "Off"));

        PopupDialog d = new PopupDialog(a);
        d.setTitle(Strings.translate("Settings"));
        d.setOptions(rows.toArray(new String[0]), (Function2) new IndexedActionCallback(
                (Callback1) row -> { openRow(a, (Integer) row); return Unit.INSTANCE; }, a, 0));
        d.show();
    }

    static void openRow(MainActivity a, int row) {
        if (row < TITLES.length) {
            picker(a, TITLES[row], names(a, row), current(a, row), new IndexedUpdate(a, row));
        } else if (row < TITLES.length + UNIT_KEYS.length) {
            int kind = row - TITLES.length;
            String[] names = new String[UNIT_NAMES[kind].length];
            for (int i = 0; i < names.length; i++) names[i] = Strings.translate(UNIT_NAMES[kind][i]);
            picker(a, UNIT_TITLES[kind], names, indexOf(UNIT_VALUES[kind],
                    a.prefs.prefs.getString(UNIT_KEYS[kind], UNIT_VALUES[kind][0])), new FormatCallback(kind));
        } else if (row < TITLES.length + UNIT_KEYS.length + APP_KEYS.length) {
            loadApps(a, APP_KEYS[row - TITLES.length - UNIT_KEYS.length]);
        } else if (row > TITLES.length + UNIT_KEYS.length + APP_KEYS.length) {
            a.trainWake();
        } else {
            SharedPreferences p = a.prefs.prefs;
            int colour = CarCatalog.parseAccent(p.getInt("accentHue", 190), p.getString("accent", "cyan"));
            pickRgb(a, Strings.translate("Theme colour"), colour, (Callback1) c -> {
                String hex = String.format(Locale.ROOT, "#%06X", (Integer) c & 0xFFFFFF);
                p.edit().putString("accent", hex).apply();
                MapsInitializer.setBaseColor(CarCatalog.parseAccent(p.getInt("accentHue", 190), hex));
                return Unit.INSTANCE;
            });
        }
    }

    static void picker(MainActivity a, String title, String[] names, int selected, Function2 onChoice) {
        PopupDialog d = new PopupDialog(a);
        d.setTitle(Strings.translate(title));
        d.setOptionsWithSelection(names, selected, onChoice);
        d.show();
    }

    /** The names an IndexedUpdate picker shows for kind. */
    static String[] names(MainActivity a, int kind) {
        if (kind == 4) {
            List<String> specs = wallpapers();
            String[] names = new String[specs.size()];
            for (int i = 0; i < names.length; i++) names[i] = Strings.translate(WallpaperStore.INSTANCE.labelFor(specs.get(i)));
            return names;
        }
        if (kind == 7) {
            String[] names = a.themes.keySet().toArray(new String[0]);
            for (int i = 0; i < names.length; i++) names[i] = capitalize(names[i]);
            return names;
        }
        String[] names = new String[NAMES[kind].length];
        for (int i = 0; i < names.length; i++) names[i] = Strings.translate(NAMES[kind][i]);
        return names;
    }

    /** Where the stored choice of an IndexedUpdate picker is in its list (-1: not there). */
    static int current(MainActivity a, int kind) {
        if (kind == 4) return wallpapers().indexOf(a.prefs.getWallpaper());
        if (kind == 7) return new ArrayList<>(a.themes.keySet()).indexOf(a.prefs.getTheme());
        String value = a.prefs.prefs.getString(KEYS[kind], VALUES[kind][0]);
        return indexOf(VALUES[kind], value);
    }

    /** The wallpapers to pick from: the theme's own, the built-in ones and the own photo if there is one. */
    static List<String> wallpapers() {
        ArrayList<String> specs = new ArrayList<>();
        specs.add("");
        for (WallpaperPreset w : WallpaperStore.INSTANCE.getPresets()) specs.add("w:" + w.id);
        java.io.File photo = WallpaperStore.fileFor("photo");
        if (photo != null && photo.exists()) specs.add("photo");
        return specs;
    }

    /** pickDisplayMode … pickStartPage: stores the choice, closes the picker and redraws. */
    public static void pick(MainActivity a, PopupDialog d, int kind, int index) {
        d.dismiss();
        switch (kind) {
            case 0:
                a.prefs.setMode(VALUES[0][index]);
                break;
            case 3:
                app.launcher.delegates.Strings.putString(a.prefs.prefs, "lang", VALUES[3][index]);
                Strings.setLanguage(VALUES[3][index]);
                break;
            case 4:
                a.setWallpaper(wallpapers().get(index));
                break;
            case 7:
                a.prefs.setTheme(new ArrayList<>(a.themes.keySet()).get(index));
                // On a home layout, the new one shows at once.
                if (a.themes.containsValue(a.sceneView.getScreen())) a.goHome();
                break;
            default:
                app.launcher.delegates.Strings.putString(a.prefs.prefs, KEYS[kind], VALUES[kind][index]);
        }
        a.requestRedraw();
    }

    /** pickSpeedUnit, pickTemperatureUnit, pickVolumeUnit: straight into the preferences file. */
    public static void pickUnit(PopupDialog d, int kind, int index) {
        d.dismiss();
        MainActivity a = (MainActivity) d.getActivity();
        app.launcher.delegates.Strings.putString(a.getSharedPreferences("lanneno", MainActivity.MODE_PRIVATE),
                UNIT_KEYS[kind], UNIT_VALUES[kind][index]);
        a.requestRedraw();
    }

    /* ---------- voice and navigation apps ---------- */

    /** The launchable apps, read off the main thread, arrive at applyLabelList. */
    static void loadApps(MainActivity a, String key) {
        new Thread(() -> {
            List apps = installedApps(a);
            a.handler.post(() -> new ActivityCallback(a, key).invoke(apps));
        }).start();
    }

    /** The installed apps with a launcher entry, as (label, package) by label; not this one. */
    static List installedApps(MainActivity a) {
        PackageManager pm = a.getPackageManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LinkedHashMap<String, Pair> byPackage = new LinkedHashMap<>();
        for (ResolveInfo ri : pm.queryIntentActivities(launch, 0)) {
            String pkg = ri.activityInfo.packageName;
            if (pkg.equals(a.getPackageName()) || byPackage.containsKey(pkg)) continue;
            byPackage.put(pkg, new Pair(new ValueFormatter(0).call(ri.loadLabel(pm).toString()), pkg));
        }
        ArrayList list = new ArrayList<>(byPackage.values());
        list.sort(new KeyedComparator(0));
        return list;
    }

    /** applyLabelList: the loaded apps for key, shown as its picker unless the launcher is closing. */
    public static void receiveApps(MainActivity a, String key, List apps) {
        if (a.isFinishing()) return;
        int i = java.util.Arrays.asList(APP_KEYS).indexOf(key);
        new BitmapCallback(a, Strings.translate(APP_TITLES[i]), key).invoke(apps);
    }

    /** showLabeledItems: the built-in choice first, then the apps; the stored one marked. */
    public static void showApps(MainActivity a, String title, String key, List apps) {
        int i = java.util.Arrays.asList(APP_KEYS).indexOf(key);
        String chosen = a.prefs.prefs.getString(key, APP_DEFAULTS[i]);
        String[] rows = new String[apps.size() + 1];
        rows[0] = Strings.translate("Built-in");
        int selected = 0;
        for (int n = 0; n < apps.size(); n++) {
            Pair app = (Pair) apps.get(n);
            rows[n + 1] = (String) app.getFirst();
            if (app.getSecond().equals(chosen)) selected = n + 1;
        }
        picker(a, title, rows, selected, i == 0 ? new ListUpdateCallback(apps, true, a) : new ListUpdateCallback(a, apps, true));
    }

    /** chooseAppPick (voice) and chooseAppPickAlt (navigation): row 0 is the built-in when builtIn. */
    public static void chooseApp(MainActivity a, int which, List apps, boolean builtIn, PopupDialog d, int index) {
        d.dismiss();
        String pkg = builtIn && index == 0 ? APP_DEFAULTS[which]
                : (String) ((Pair) apps.get(builtIn ? index - 1 : index)).getSecond();
        app.launcher.delegates.Strings.putString(a.prefs.prefs, APP_KEYS[which], pkg);
        a.requestRedraw();
    }

    static String appName(MainActivity a, int which) {
        String pkg = a.prefs.prefs.getString(APP_KEYS[which], APP_DEFAULTS[which]);
        if (APP_DEFAULTS[which].equals(pkg)) return Strings.translate("Built-in");
        try {
            PackageManager pm = a.getPackageManager();
            return normalize(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString());
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    /** normalizeLabel: an app's label on one line, its runs of spaces and control characters made one space. */
    public static String normalize(String label) {
        return label.replaceAll("[\\s\\p{Cntrl}]+", " ").trim();
    }

    /* ---------- custom colour ---------- */

    /**
     * Red, green and blue sliders; Apply gives the colour to onColour through applyRgb (the
     * channels are kept blue first, IndexedActionCallback hands them over reversed).
     */
    static void pickRgb(MainActivity a, String title, int colour, Function1 onColour) {
        int[] channels = {Color.blue(colour), Color.green(colour), Color.red(colour)};
        PopupDialog d = new PopupDialog(a);
        d.setTitle(title);
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        View swatch = new View(a);
        GradientDrawable fill = new GradientDrawable();
        fill.setCornerRadius(d.dp(14f));
        fill.setColor(colour | 0xFF000000);
        swatch.setBackground(fill);
        box.addView(swatch, new LinearLayout.LayoutParams(-1, d.dp(48f)));
        String[] labels = {"Red", "Green", "Blue"};
        for (int n = 0; n < 3; n++) {
            int slot = 2 - n;
            TextView label = new TextView(a);
            label.setText(Strings.translate(labels[n]));
            label.setTextColor(0xFFCBD5E1);
            box.addView(label);
            SeekBar bar = new SeekBar(a);
            bar.setMax(255);
            bar.setProgress(channels[slot]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar s, int value, boolean fromUser) {
                    channels[slot] = value;
                    fill.setColor(Color.rgb(channels[2], channels[1], channels[0]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar s) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar s) {
                }
            });
            box.addView(bar, new LinearLayout.LayoutParams(-1, d.dp(44f)));
        }
        d.setCustomView(box);
        d.addCancelItem(Strings.translate("Cancel"), new IndexedActionCallback(null, a, 0));
        d.addPrimaryItem(Strings.translate("Apply"), (Function2) new IndexedActionCallback(new CardBackdrop(onColour, a), channels, 3));
        d.show();
    }

    /* ---------- quick commands ---------- */

    /** auto, then day, then night, then auto again. */
    public static void cycleMode(MainActivity a) {
        String mode = a.prefs.getMode();
        a.prefs.setMode(mode.equals("auto") ? "day" : mode.equals("day") ? "night" : "auto");
        a.requestRedraw();
    }

    public static void toggle(MainActivity a, String key, boolean byDefault) {
        SharedPreferences p = a.prefs.prefs;
        p.edit().putBoolean(key, !p.getBoolean(key, byDefault)).apply();
        a.requestRedraw();
    }

    /** Headlights: auto, then on, then off, then auto again. */
    public static void cycleLights(MainActivity a) {
        String lights = a.prefs.getLights();
        a.prefs.setLights(lights.equals("auto") ? "on" : lights.equals("on") ? "off" : "auto");
        a.requestRedraw();
    }

    /** One step up (positive) or down on the music stream. */
    public static void volumeStep(MainActivity a, int step) {
        a.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                step > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        a.requestRedraw();
    }

    /** The music stream at fraction (0..1) of its range. */
    public static void setVolume(MainActivity a, float fraction) {
        int max = a.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        a.audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(fraction * max), 0);
        a.requestRedraw();
    }

    /** The wallpaper's dim in percent; restoreLook applies it again at start. */
    public static void setWallDim(MainActivity a, int dim) {
        a.prefs.prefs.edit().putInt("wallDim", dim).apply();
        Wallpaper.dim = dim;
        a.requestRedraw();
    }

    static int indexOf(String[] values, String value) {
        return java.util.Arrays.asList(values).indexOf(value);
    }

    static String capitalize(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }
}
