/*
 * Exercises the settings menu and the home screen's quick commands through PopupDialog's static
 * list of open popups, whose last entry is the one on top. Helpers pick a list row or press a
 * labelled button in that popup, then drain the main looper so any work the choice posted has run
 * before the test checks preferences or a freshly built Scene. Home toggles are reached by drawing
 * a frame and calling a region's click or drag callback directly. Popups are cleared before each
 * test and the language is reset to English after it, because both live in static state.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.obd.NoArgAction;
import app.obd.Strings;
import app.obd.VoiceCommandParser;
import app.ui.HitRegion;
import app.ui.PopupDialog;
import app.ui.Scene;
import app.ui.VelocityScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings menu, its pickers, and the quick commands on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    /** Menu rows: the eight IndexedUpdate pickers, then speed, temperature, volume, voice app, navigation app, colour. */
    private static final int MODE = 0, LANGUAGE = 3, CLOCK = 5, START_PAGE = 7, SPEED = 8, NAV_APP = 12, COLOUR = 13;

    @Before
    public void clearPopups() {
        // Popups left by an earlier test's activity would otherwise count as the top popup here.
        PopupDialog.Companion.getActivePopups().clear();
    }

    @After
    public void english() {
        // Strings.language is static, so a test that switches language would leave later tests in
        // it.
        Strings.setLanguage("en");
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static PopupDialog top() {
        ArrayList<PopupDialog> popups = PopupDialog.Companion.getActivePopups();
        assertFalse("a popup is open", popups.isEmpty());
        // The last popup added is the one shown on top.
        return popups.get(popups.size() - 1);
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        // With text null any view of the type matches; otherwise it must be a TextView whose text
        // equals text exactly.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps row of the top popup's list. */
    static void choose(int row) {
        ListView list = find(top().getShownLayer(), ListView.class, null);
        // Position and id are both the row index; idling afterwards runs anything the click
        // posted.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the top popup's button labelled label. */
    static void press(String label) {
        // Matches the button by its exact label within the top popup only.
        find(top().getShownLayer(), TextView.class, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the current screen and taps the region with this id. */
    static void tap(MainActivity a, String id) {
        // Laying out and drawing fills sceneView.regions with this frame's regions.
        a.sceneView.layout(0, 0, 1280, 720);
        a.sceneView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1280, 720, android.graphics.Bitmap.Config.ARGB_8888)));
        for (Object o : a.sceneView.regions) {
            HitRegion r = (HitRegion) o;
            if (r.id.equals(id)) {
                // Calls the callback instead of sending touches; a drag-only region is given its
                // own centre, which for a slider is its midpoint.
                if (r.onClick != null) r.onClick.invoke();
                else r.onDrag.invoke(r.bounds.centerX(), r.bounds.centerY());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no region " + id);
    }

    @Test
    public void displayModeAndClockFromTheMenuShowAtOnce() {
        MainActivity a = launch();
        a.openSettingsMenu();
        // Each menu row shows its current value after a middle dot.
        assertEquals("Display mode \u00b7 Auto", top().options[MODE]);
        // Choosing the row opens the picker as a new top popup, so the next choose acts on the
        // picker.
        choose(MODE);
        choose(2); // Night
        // Choosing in the picker closes both the picker and the menu.
        assertTrue("the picker closes", PopupDialog.Companion.getActivePopups().isEmpty());
        assertEquals("night", a.prefs.getMode());
        // buildScene reads the stored mode, so night applies at once without a restart.
        assertTrue(MainActivity.buildScene(a).night);
        a.openSettingsMenu();
        assertEquals("Display mode \u00b7 Night", top().options[MODE]);
        choose(CLOCK);
        choose(1); // 12-hour
        // The 12-hour clock gives a two-character suffix; the 24-hour one gives an empty string.
        assertEquals("12-hour has AM or PM", 2, MainActivity.buildScene(a).ampm.length());
        a.openSettingsMenu();
        choose(CLOCK);
        choose(2); // 24-hour
        assertEquals("", MainActivity.buildScene(a).ampm);
    }

    @Test
    public void unitPickerStoresTheUnit() {
        MainActivity a = launch();
        a.openSettingsMenu();
        choose(SPEED);
        // The picker opens with the current unit, index 0, selected.
        assertEquals(0, top().getSelectedIndex());
        choose(1); // mph
        assertEquals("mph", a.getSharedPreferences("lanneno", Context.MODE_PRIVATE).getString("speedUnit", ""));
        a.openSettingsMenu();
        assertEquals("Speed \u00b7 mph", top().options[SPEED]);
    }

    @Test
    public void languageSwitchesStringsAndTheDate() {
        MainActivity a = launch();
        a.openSettingsMenu();
        choose(LANGUAGE);
        choose(1); // Sinhala
        assertEquals("si", a.prefs.getLanguage());
        assertEquals("si", Strings.language);
        assertTrue("the home date is in Sinhala", MainActivity.buildScene(a).dateLong.matches(".*[\u0D80-\u0DFF].*"));
        assertTrue("the home greeting too", MainActivity.buildScene(a).greeting.matches(".*[\u0D80-\u0DFF].*"));
        a.openSettingsMenu();
        assertNotNull("the popup's title", find(top().getShownLayer(), TextView.class, "සැකසුම්"));
        a.onBackPressed();
        // lastResult holds the answer text of the last command run.
        a.voiceCommands.run(NoArgAction.HELP);
        assertTrue("the spoken answer", VoiceCommandParser.lastResult.startsWith("උත්සාහ කරන්න:"));
        String name = "Road Maps";
        // assertSame: a string with no translation comes back as the very same instance.
        assertSame("no entry: the English text itself", name, Strings.translate(name));
        a.openSettingsMenu();
        choose(LANGUAGE);
        choose(2); // Tamil
        assertEquals("ta", Strings.language);
    }

    @Test
    public void startPageHoldsAfterARestart() {
        MainActivity a = launch();
        a.openSettingsMenu();
        choose(START_PAGE);
        // The picker lists themes in a.themes key order, so velocity's index in that order selects
        // it.
        choose(new ArrayList<>(a.themes.keySet()).indexOf("velocity"));
        assertTrue("shown at once", a.sceneView.getScreen() instanceof VelocityScreen);
        MainActivity again = launch();
        // A second activity reads the stored start page.
        assertTrue("and after a restart", again.sceneView.getScreen() instanceof VelocityScreen);
    }

    @Test
    public void navigationAppFromTheInstalledApps() {
        MainActivity a = launch();
        String pkg = "org.maps.example";
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The label has two spaces, so the picker's handling of whitespace can be seen.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = "Road  Maps";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes the activity appear as a launchable app.
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);

        a.openSettingsMenu();
        choose(NAV_APP);
        // The apps are read on a worker thread; the picker opens when they arrive.
        for (int i = 0; i < 200 && PopupDialog.Companion.getActivePopups().isEmpty(); i++) {
            try {
                // Waits up to 200 × 10 ms, two seconds, draining the main looper each turn so the
                // posted picker can open.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Built-in", top().options[0]);
        // The run of spaces is collapsed to one.
        assertEquals("the label made one line", "Road Maps", top().options[1]);
        choose(1);
        assertEquals(pkg, a.prefs.getNavApp());
        a.openMaps();
        // The map command now starts an activity in the chosen package.
        assertEquals("the map button opens it", pkg, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void customColourAppliesAndCancelChangesNothing() {
        MainActivity a = launch();
        a.openSettingsMenu();
        choose(COLOUR);
        ViewGroup layer = top().getShownLayer();
        ArrayList<SeekBar> bars = new ArrayList<>();
        collect(layer, bars);
        // The three bars, in layout order, get 0x12, 0x34 and 0x56, the parts of #123456.
        bars.get(0).setProgress(0x12);
        bars.get(1).setProgress(0x34);
        bars.get(2).setProgress(0x56);
        press("Cancel");
        // Reading "cyan" here means the stored accent is cyan or unset; either way Cancel changed
        // nothing.
        assertEquals("cyan", a.prefs.prefs.getString("accent", "cyan"));

        // A list picker closed with Back leaves the mode alone too.
        a.openSettingsMenu();
        choose(MODE);
        // Back closes the list picker without any choice.
        a.onBackPressed();
        assertEquals("auto", a.prefs.getMode());
        assertTrue(PopupDialog.Companion.getActivePopups().isEmpty());

        a.openSettingsMenu();
        choose(COLOUR);
        // The new popup has new bars, so the old list is emptied first.
        bars.clear();
        collect(top().getShownLayer(), bars);
        bars.get(0).setProgress(0x12);
        bars.get(1).setProgress(0x34);
        bars.get(2).setProgress(0x56);
        press("Apply");
        assertEquals("#123456", a.prefs.prefs.getString("accent", "cyan"));
        // Apply also passes the colour on to MapsInitializer, made opaque with alpha FF.
        assertEquals(0xFF123456, launcher.map.MapsInitializer.baseColor);
    }

    private static void collect(View v, ArrayList<SeekBar> bars) {
        // Collects every SeekBar depth-first, nested ones included.
        if (v instanceof SeekBar) bars.add((SeekBar) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), bars);
        }
    }

    @Test
    public void quickTogglesCycleInOrder() {
        MainActivity a = launch();
        String[] modes = new String[4];
        for (int i = 0; i < 4; i++) {
            modes[i] = a.prefs.getMode();
            // The mode is read before each cycle, so the four entries give the start and the
            // result of three steps.
            a.cycleMode();
        }
        // Three cycles wrap from auto through day and night back to auto.
        assertEquals("auto day night auto", String.join(" ", modes));

        tap(a, "t-dim");
        // Each quick toggle flips its scene flag: dim turns on here, alert turns off.
        assertTrue(MainActivity.buildScene(a).dim);
        tap(a, "t-alert");
        assertFalse(MainActivity.buildScene(a).alertOn);
        // With the mode fixed to day, lights in auto read as off, so only the explicit on state
        // lights them.
        a.prefs.setMode("day");
        String[] lights = new String[4];
        for (int i = 0; i < 4; i++) {
            Scene s = MainActivity.buildScene(a);
            lights[i] = s.lightsMode + "/" + s.lightsOn;
            tap(a, "t-lights");
        }
        // The lights toggle cycles auto, on, off and back to auto.
        assertEquals("auto/false on/true off/false auto/false", String.join(" ", lights));
    }

    @Test
    public void volumeButtonsAndSliderReachTheMusicStream() {
        MainActivity a = launch();
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        a.volumeStep(1);
        // volumeStep moves one index per call: 5 up to 6, then two steps down to 4.
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.volumeStep(-1);
        a.volumeStep(-1);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.setVolume(1f);
        // setVolume(1f) reaches the stream's maximum.
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The home slider's middle is half volume.
        tap(a, "au-vol");
        // The tap drags the slider to its centre, half of max rounded; if max were 15, 7.5 would
        // round to 8.
        assertEquals(Math.round(max / 2f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.5f, MainActivity.buildScene(a).volFrac, 0.05f);
    }
}
