/*
 * Tests car-care reminders in the launcher: adding, editing, renewing and deleting them, reloading
 * them after a relaunch, their status by date and by km, the odometer moved by GPS, the home alert
 * with its snooze, and sort order. Popups are driven with helpers taken from SettingsMenuTest.
 * ReminderManager keeps reminders and the odometer statically, so a test clears its list before
 * relaunching to prove the data comes back from preferences. clearPopups empties the popup list
 * before each test, so top() sees only that test's popups.
 */
package com.lanneno.launcher;

import static com.lanneno.launcher.SettingsMenuTest.choose;
import static com.lanneno.launcher.SettingsMenuTest.find;
import static com.lanneno.launcher.SettingsMenuTest.launch;
import static com.lanneno.launcher.SettingsMenuTest.press;
import static com.lanneno.launcher.SettingsMenuTest.tap;
import static com.lanneno.launcher.SettingsMenuTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import app.launcher.delegates.Ordering;
import app.obd.KeyedComparator;
import app.obd.Reminder;
import app.obd.ReminderManager;
import app.ui.HitRegion;
import app.ui.PopupDialog;
import app.ui.ReminderDashboard;
import kotlin.collections.CollectionsKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car care: reminders added, edited, renewed and deleted from the launcher, their status, and the odometer. */
@RunWith(RobolectricTestRunner.class)
public class CarCareTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000.
     */
    private static final long DAY = 86400000L;

    @Before
    public void clearPopups() {
        PopupDialog.Companion.getActivePopups().clear();
    }

    /**
     * Fills the first EditText of the top popup's shown layer, then presses Save.
     */
    private static void type(String text) {
        find(top().getShownLayer(), EditText.class, null).setText(text);
        press("Save");
    }

    /**
     * Returns the first reminder of the given kind, or null if there is none.
     */
    private static Reminder only(String kind) {
        for (Object o : ReminderManager.reminders) {
            if (((Reminder) o).kindId.equals(kind)) return (Reminder) o;
        }
        return null;
    }

    /**
     * The hit regions are filled in by drawing, so the scene is laid out and drawn at 1280×720
     * before the search.
     */
    private static boolean hasRegion(MainActivity a, String id) {
        a.sceneView.layout(0, 0, 1280, 720);
        a.sceneView.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        for (Object o : a.sceneView.regions) {
            if (((HitRegion) o).id.equals(id)) return true;
        }
        return false;
    }

    @Test
    public void addEditRenewDeleteAndReloadAfterARestart() {
        MainActivity a = launch();
        tap(a, "d-care");
        assertTrue(a.sceneView.getScreen() instanceof ReminderDashboard);

        tap(a, "odo");
        // The comma is accepted: "45,000" reads as 45000.
        type("45,000");
        assertEquals(45000, ReminderManager.currentOdometer());

        // Quick add: an oil change, half a year and 5,000 km from now; its editor opens.
        tap(a, "q-oil");
        Reminder oil = only("oil");
        long today = ReminderManager.startOfToday();
        assertEquals(ReminderManager.addMonths(today, 6), oil.dueDate);
        // The km due is the odometer plus the interval: 45000 + 5000 = 50000.
        assertEquals(50000, oil.odometerKm);
        assertEquals(5000, oil.intervalKm);
        choose(0); // Title
        type("Oil and filter");
        choose(1); // Note
        type("5W-30");
        choose(4); // Repeat
        choose(4); // every 12 months
        choose(6); // Sound
        choose(1); // beep
        choose(2); // Date: one year on
        ArrayList<TextView> texts = new ArrayList<>();
        collect(top().getShownLayer(), texts);
        // Clicks the third ▲ arrow on the date screen; since the date started six months out, one
        // year on gives 6 + 12 = 18 months.
        texts.stream().filter(t -> t.getText().toString().equals("\u25B2")).skip(2).findFirst().get().performClick();
        press("Set");
        press("Done");
        // The reminder is looked up again, so the checks read the one now in the list.
        oil = only("oil");
        assertEquals("Oil and filter", ReminderManager.reminderTitle(oil));
        assertEquals("5W-30", oil.note);
        assertEquals(12, oil.intervalMonths);
        assertEquals(ReminderManager.addMonths(today, 18), oil.dueDate);

        // Add: the kind is picked first.
        tap(a, "add");
        choose(1); // Insurance
        press("Done");
        Reminder insurance = only("insurance");
        long expiry = insurance.dueDate;
        // A document reminder has no km due.
        assertEquals(0, insurance.odometerKm);

        // Renewed: a document runs on from its old expiry; the oil change from today and the odometer.
        tap(a, "renew-" + insurance.reminderId);
        // Insurance renews from its old expiry: expiry + 12 months.
        assertEquals(ReminderManager.addMonths(expiry, 12), insurance.dueDate);
        a.remindRenew(oil.reminderId);
        assertEquals(ReminderManager.addMonths(today, 12), oil.dueDate);
        // The oil change renews from today and the odometer: today + 12 months and 45000 + 5000
        // km.
        assertEquals(50000, oil.odometerKm);

        // Restart: everything comes back from the preferences.
        ReminderManager.reminders.clear();
        MainActivity again = launch();
        assertEquals(2, ReminderManager.reminders.size());
        Reminder back = only("oil");
        assertEquals("Oil and filter", back.title);
        assertEquals("5W-30", back.note);
        assertEquals(ReminderManager.addMonths(today, 12), back.dueDate);
        assertEquals(50000, back.odometerKm);
        assertEquals("beep", CarCare.sound(again, back));
        assertEquals(45000, ReminderManager.currentOdometer());

        // Deleted after a confirmation.
        again.remindEdit(back.reminderId);
        press("Delete");
        // The first Delete asks for confirmation and the second one confirms.
        press("Delete");
        assertNull(only("oil"));
        // A second relaunch shows that the deletion was saved.
        ReminderManager.reminders.clear();
        launch();
        assertEquals(1, ReminderManager.reminders.size());
    }

    @Test
    public void statusByDateAndKmWithTheOdometerFromGps() {
        MainActivity a = launch();
        long today = ReminderManager.startOfToday();
        // Dates: licence warns 30 days ahead.
        Reminder later = new Reminder("a", "licence", "", today + 31 * DAY, 0, 12, 0, "");
        Reminder soon = new Reminder("b", "licence", "", today + 30 * DAY, 0, 12, 0, "");
        Reminder overdue = new Reminder("c", "licence", "", today, 0, 12, 0, "");
        // Past 30 days is ok (0), exactly 30 days ahead is soon (1), and due today is overdue (2).
        assertEquals(0, ReminderManager.reminderStatus(later));
        assertEquals(1, ReminderManager.reminderStatus(soon));
        assertEquals(2, ReminderManager.reminderStatus(overdue));

        // Km: no odometer, no km status; then within a tenth of the interval (at least 300 km) is soon.
        Reminder service = new Reminder("d", "service", "", 0, 46001, 0, 10000, "");
        Reminder oil = new Reminder("e", "oil", "", 0, 45301, 0, 2000, "");
        // With no odometer set, km gives no status, and kmLeft is null.
        assertEquals(0, ReminderManager.reminderStatus(service));
        assertNull(ReminderManager.kmLeft(service));
        ReminderManager.setOdometerBase(45000);
        // 46001 - 45000 = 1001 km left.
        assertEquals(1001, (int) ReminderManager.kmLeft(service));
        // A tenth of 10000 is 1000, and 1001 is more than that, so the reminder is still ok. Oil
        // has 301 left against a 300 km floor (a tenth of 2000 is only 200), so it is ok as well.
        assertEquals(0, ReminderManager.reminderStatus(service));
        assertEquals(0, ReminderManager.reminderStatus(oil));

        // Driving 1.5 km by GPS moves the odometer on: service now soon, oil (300 km margin) too.
        double lat = 6.9271;
        // Eleven fixes 10 s apart, each 150 m further north (150 / 111320 degrees), cover 1500 m
        // in ten steps at a steady 15 m/s.
        for (int i = 0; i <= 10; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat + i * 150 / 111320.0);
            l.setLongitude(79.8612);
            l.setSpeed(15f);
            l.setAccuracy(5f);
            l.setTime(System.currentTimeMillis() + i * 10000L);
            a.speedTracker.onLocationChanged(l);
        }
        assertEquals(45001, ReminderManager.currentOdometer());
        // Service now has 1000 left, which is not above 1000, and oil has 300, which is not above
        // 300, so both are soon.
        assertEquals(1, ReminderManager.reminderStatus(service));
        assertEquals(1, ReminderManager.reminderStatus(oil));
        ReminderManager.setOdometerBase(46001);
        // Zero km left makes the reminder overdue (2).
        assertEquals(2, ReminderManager.reminderStatus(service));
        assertEquals("1 days overdue \u00b7 0 km overdue",
                ReminderManager.describeDue(new Reminder("f", "service", "", today - DAY, 46001, 12, 10000, "")));
    }

    @Test
    public void homePillForADueReminderAndItsSnooze() {
        MainActivity a = launch();
        a.remindAdd("licence");
        press("Done");
        Reminder licence = only("licence");
        // Due in 3 days, within the licence's 30-day window; saveReminders stores the change
        // before going home.
        licence.dueDate = ReminderManager.startOfToday() + 3 * DAY;
        ReminderManager.saveReminders();
        a.goHome();
        assertTrue("the pill shows", hasRegion(a, "rem-alert"));
        assertEquals("and counts on the car-care dock badge", 1, ReminderManager.countOverdue());

        tap(a, "rem-alert-x");
        // The snooze runs until the start of today plus 30 hours, which is 06:00 tomorrow.
        assertEquals(ReminderManager.startOfToday() + 30 * 3600000L, a.prefs.prefs.getLong("remindSnooze", 0));
        assertFalse("snoozed", hasRegion(a, "rem-alert"));

        // Removing the snooze brings the alert back, and tapping it opens the dashboard.
        a.prefs.prefs.edit().remove("remindSnooze").apply();
        tap(a, "rem-alert");
        assertTrue(a.sceneView.getScreen() instanceof ReminderDashboard);
    }

    @Test
    public void soonestReminderOfAStatusComesFirst() {
        launch();
        long today = ReminderManager.startOfToday();
        ReminderManager.reminders.clear();
        ReminderManager.reminders.add(new Reminder("a", "oil", "", 0, 90000, 0, 5000, ""));
        ReminderManager.reminders.add(new Reminder("b", "licence", "", today + 90 * DAY, 0, 12, 0, ""));
        ReminderManager.reminders.add(new Reminder("c", "insurance", "", today + 6 * DAY, 0, 12, 0, ""));
        ReminderManager.reminders.add(new Reminder("d", "emission", "", today + 2 * DAY, 0, 12, 0, ""));
        ArrayList<String> order = new ArrayList<>();
        for (Object o : CollectionsKt.sortedWith(ReminderManager.reminders, new Ordering(1, new KeyedComparator(4)))) order.add(((Reminder) o).reminderId);
        // The two soon reminders come first, the nearer date before the other: d at 2 days, then c
        // at 6. Then b at 90 days, and the undated km reminder last.
        assertEquals("soon by days left, then ok with the undated last", "[d, c, b, a]", order.toString());
    }

    @Test
    public void odometerThatIsNotANumberChangesNothing() {
        MainActivity a = launch();
        a.remindOdometer();
        type("45000");
        a.remindOdometer();
        // Reopening the odometer popup shows the saved value.
        assertEquals("45000", find(top().getShownLayer(), EditText.class, null).getText().toString());
        // "45k" is refused: an explanation is shown and the odometer stays at 45000.
        type("45k");
        ArrayList<TextView> texts = new ArrayList<>();
        collect(top().getShownLayer(), texts);
        assertTrue("it says why", texts.stream().anyMatch(t -> t.getText().toString().equals("Enter the km as a number, for example 45000.")));
        assertEquals(45000, ReminderManager.currentOdometer());
    }

    /**
     * Collects every TextView in the tree, including ones nested inside other groups.
     */
    private static void collect(View v, ArrayList<TextView> texts) {
        if (v instanceof TextView) texts.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
