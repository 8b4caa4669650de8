/*
 * Tests the app drawer and the dock's system commands under Robolectric. Apps are registered in
 * the shadow package manager with launcher intent filters, and the drawer is opened. Its list and
 * icons fill in the background, so the test polls the main looper before checking the sort order,
 * the long press and the tap. Other tests click drawer buttons found by their text, and invoke
 * menu actions on a built scene while checking the intent each one starts. findText and grid
 * search the view tree depth-first.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import app.ui.DashboardAction;
import app.ui.HomeMenuAction;
import app.ui.IconItem;
import app.ui.MenuAction;
import app.ui.Scene;
import app.ui.ReminderDashboard;
import app.ui.GarageScreen;

/** The app drawer and the dock's system commands. */
@RunWith(RobolectricTestRunner.class)
public class AppsAndSystemTest {

    private static void install(ShadowPackageManager pm, String pkg, String activity, String label) throws Exception {
        ComponentName cn = new ComponentName(pkg, activity);
        // nonLocalizedLabel sets the label the drawer shows and sorts by.
        ActivityInfo info = pm.addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        // A MAIN action with the LAUNCHER category is what makes the activity match a launcher
        // query.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
    }

    /**
     * Returns the first view, depth-first, whose text equals the given string, or null.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first GridView found depth-first, or null.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void drawerListsInstalledAppsSortedAndLaunchesThem() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        install(pm, "com.example.waze", "com.example.waze.Main", "waze");
        install(pm, "com.example.spotify", "com.example.spotify.Player", "Spotify");
        install(pm, "com.example.camera", "com.example.camera.Shot", "Camera");

        a.openApps();
        assertEquals(View.VISIBLE, a.drawer.getVisibility());
        // Polls up to 500 times, 10 ms apart (about 5 s), until all three apps are listed.
        for (int i = 0; i < 500 && a.drawer.items.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sorted by label, whatever the case; the launcher itself is not listed.
        List<String> labels = new ArrayList<>();
        for (Object o : a.drawer.items) labels.add(((IconItem) o).label);
        // The lowercase label sorts last, after "Spotify", so ordering ignores case.
        assertEquals(List.of("Camera", "Spotify", "waze"), labels);
        GridView grid = grid(a.drawer);
        assertEquals(3, grid.getAdapter().getCount());
        // The label is the second child of the cell view at position 1.
        assertEquals("Spotify", ((TextView) ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(1)).getText().toString());
        // Icons load after the labels, so the test waits again for the third item's icon.
        for (int i = 0; i < 500 && ((IconItem) a.drawer.items.get(2)).icon == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((IconItem) a.drawer.items.get(2)).icon);

        // Long press: its App info.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.waze", info.getDataString());

        // Tap: it starts, and the drawer closes.
        grid.performItemClick(null, 1, 1);
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.spotify", "com.example.spotify.Player"), launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(View.GONE, a.drawer.getVisibility());
    }

    @Test
    public void drawerButtons() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.openApps();
        findText(a.drawer, "Reminders").performClick();
        assertEquals(View.GONE, a.drawer.getVisibility());
        assertTrue(a.sceneView.getScreen() instanceof ReminderDashboard);

        a.openApps();
        findText(a.drawer, "Garage").performClick();
        assertEquals(View.GONE, a.drawer.getVisibility());
        assertTrue(a.sceneView.getScreen() instanceof GarageScreen);

        a.openApps();
        // Counts the popups first, so that Settings adds exactly one; that popup is dismissed
        // before the next click.
        int popups = app.ui.PopupDialog.Companion.getActivePopups().size();
        findText(a.drawer, "Settings").performClick();
        java.util.ArrayList<app.ui.PopupDialog> open = app.ui.PopupDialog.Companion.getActivePopups();
        assertEquals(popups + 1, open.size());
        open.get(open.size() - 1).dismiss();

        findText(a.drawer, "Close").performClick();
        assertEquals(View.GONE, a.drawer.getVisibility());
    }

    @Test
    public void systemCommandsStartTheirScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the shared tracker state before the scene is built.
        app.obd.PlaybackTracker.clearState();
        Scene scene = MainActivity.buildScene(a);
        // The dock and app tiles' buttons.
        new MenuAction(scene, 3).invoke();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        new MenuAction(scene, 29).invoke();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        new HomeMenuAction(scene, 21).invoke();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        new DashboardAction(scene, 11).invoke();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        new MenuAction(scene, 1).invoke();
        // Music is reached through the intent's selector carrying CATEGORY_APP_MUSIC, not through
        // the intent itself.
        assertTrue(shadowOf(a).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        new MenuAction(scene, 7).invoke();
        // This action opens the drawer instead of starting an activity.
        assertEquals(View.VISIBLE, a.drawer.getVisibility());
    }
}
