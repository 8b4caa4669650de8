/*
 * Drives the launcher's radio end to end under Robolectric against a local station directory stub
 * that each test starts and stops. Setup points the app's radio server preference at the stub and
 * clears RadioController's static cache, state and current station, which otherwise carry over
 * between tests in the same JVM. The tests open the station panel from MainActivity and wait for
 * the stub's replies by polling while draining the main looper. They then follow a tap through the
 * PLAY intent into RadioService, the media player and the home card. Favourites are checked across
 * a destroyed and rebuilt activity, and a failing stream through the service's retry timing.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.obd.RadioController;
import app.obd.RadioStation;
import app.ui.CardData;
import app.ui.HudRenderer;
import app.ui.StationPanel;
import com.lanneno.launcher.core.RadioService;
import stubs.RadioDirectoryStub;

/** The radio from the launcher: the panel, its tabs and search, playback and favourites. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Started fresh for each test; its port is read back whenever a URL is built, so no test
     * assumes a fixed port.
     */
    private RadioDirectoryStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = RadioDirectoryStub.start(0);
        app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the server address is stored before any activity reads it.
        app.getSharedPreferences("lanneno", 0).edit()
                .putString("radioServers", "http://127.0.0.1:" + stub.port()).commit();
        // These fields are static, so without this reset a station cached or playing in one test
        // would show up in the next.
        RadioController.stationCache.clear();
        RadioController.currentState = "idle";
        RadioController.currentStation = null;
    }

    @After
    public void tearDown() {
        // Stops the stub so its port and threads do not outlive the test.
        stub.stop();
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds in all, and drains the main
     * looper after each sleep so callbacks posted there can run; the final check fails the test if
     * the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals text
     * exactly, or null when none does.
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
     * Same walk as findText but matches by class, testing v itself first, so the outermost match
     * wins.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String name(StationPanel panel, int i) {
        // The panel's list is cast element by element to RadioStation.
        return ((RadioStation) panel.stations.get(i)).name;
    }

    private static StationPanel openRadio(MainActivity a) throws InterruptedException {
        a.openRadio();
        StationPanel panel = a.stationPanel;
        // Visibility is checked before waiting: opening shows the panel at once, while the
        // stations arrive later.
        assertEquals(View.VISIBLE, panel.getVisibility());
        await(() -> !panel.stations.isEmpty());
        return panel;
    }

    @Test
    public void browseTabsAndSearch() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StationPanel panel = openRadio(a);
        assertEquals("lk", panel.selectedCategory);
        assertEquals("Lanka Beat FM", name(panel, 0));
        assertEquals(5, panel.adapter.getCount());

        findText(panel, "News").performClick();
        // Waits on the first name rather than on a non-empty list, because the previous tab's
        // stations are still shown until the new reply lands.
        await(() -> !panel.stations.isEmpty() && name(panel, 0).equals("Metro News Talk"));
        findText(panel, "Tamil").performClick();
        await(() -> !panel.stations.isEmpty() && name(panel, 0).equals("Chennai Tamil Melody"));
        findText(panel, "Sinhala").performClick();
        // The Sinhala tab is told apart by its count of three rows.
        await(() -> panel.stations.size() == 3);

        findText(panel, "Search").performClick();
        EditText field = find(panel, EditText.class);
        field.setText("lanka");
        // The search runs on the keyboard's search action, so the test sends that action after
        // setting the text.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> panel.stations.size() == 2);
        assertEquals("Lanka Beat FM", name(panel, 0));

        field.setText("zzz");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // An empty result shows the placeholder text while the station list stays empty.
        await(() -> findText(panel, "No stations found") != null);
        assertTrue(panel.stations.isEmpty());
        assertEquals(View.VISIBLE, findText(panel, "No stations found").getVisibility());

        findText(panel, "Close").performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void playShowsOnTheCardAndStopEndsTheService() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StationPanel panel = openRadio(a);
        RadioStation st = (RadioStation) panel.stations.get(0);
        ListView list = find(panel, ListView.class);
        // Taps the first row, which is the station st read just above.
        list.performItemClick(null, 0, 0);

        // The tap does not play directly: it starts RadioService with a PLAY intent that carries
        // the stream URL and the display name.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.lanneno.radio.PLAY", play.getAction());
        assertEquals(RadioService.class.getName(), play.getComponent().getClassName());
        assertEquals(st.url, play.getStringExtra("url"));
        assertEquals("Lanka Beat FM", play.getStringExtra("name"));
        // The directory hears of the click.
        await(() -> stub.clickCount(st.uuid) == 951);

        // The service, started with that intent, goes to the foreground and buffers, then plays.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 200));
        // The provider set above gives every data source a 600000 ms duration and a 200 ms
        // preparation delay, so the player stays preparing until the looper passes 200 ms; the
        // service gets the same PLAY intent as start id 1.
        ServiceController<RadioService> sc = Robolectric.buildService(RadioService.class, play).create().startCommand(0, 1);
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        assertNotNull(n);
        // The title of the foreground notification carries the station name.
        assertEquals(41, shadowOf(sc.get()).getLastForegroundNotificationId());
        assertEquals("Lanka Beat FM", n.extras.getString(Notification.EXTRA_TITLE));
        // The card is built from a fresh scene snapshot, so it has to be rebuilt after each change
        // of state to show it.
        CardData card = HudRenderer.buildCardInfo(MainActivity.buildScene(a));
        assertEquals("Lanka Beat FM", card.title);
        assertEquals("Connecting\u2026", card.subtitle);
        assertTrue(card.radio);
        // 300 ms is past the 200 ms preparation delay, so preparation completes and the state
        // becomes playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("playing", RadioController.currentState);
        card = HudRenderer.buildCardInfo(MainActivity.buildScene(a));
        assertEquals("Live radio", card.subtitle);
        assertTrue(card.playing);

        // Tapping the card while the radio plays opens the panel.
        panel.hide();
        // With the radio playing, tapping the card reopens the panel that was hidden just before.
        HudRenderer.handleCardTap(MainActivity.buildScene(a), card);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The card's play/pause stops the live radio.
        a.playPause();
        // On live radio play/pause sends STOP instead of pausing, and RadioController reports
        // inactive at once, before any service handles the intent.
        assertEquals("com.lanneno.radio.STOP", shadowOf(app).getNextStartedService().getAction());
        assertFalse(RadioController.isActive());

        findText(panel, "Stop").performClick();
        // The panel's Stop button sends a STOP intent of its own.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.lanneno.radio.STOP", stop.getAction());
        assertFalse(RadioController.isActive());
        // Delivering STOP to the running service as start id 2 makes it stop itself and leave the
        // foreground, after which the card no longer shows the radio.
        sc.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertTrue(shadowOf(sc.get()).isForegroundStopped());
        assertFalse(HudRenderer.buildCardInfo(MainActivity.buildScene(a)).radio);
    }

    @Test
    public void streamThatKeepsFailingIsRetriedTwiceThenGivesUp() throws Exception {
        String url = "http://127.0.0.1:" + stub.port() + "/stream/none.wav";
        // addException makes setting this data source throw an IOException on every attempt.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new java.io.IOException("gone"));
        Intent play = new Intent(app, RadioService.class).setAction("com.lanneno.radio.PLAY")
                .putExtra("url", url).putExtra("name", "Gone FM");
        ServiceController<RadioService> sc = Robolectric.buildService(RadioService.class, play).create().startCommand(0, 1);
        // A failing stream leaves the state at buffering rather than error while retries remain.
        assertEquals("buffering", RadioController.currentState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // At 1600 ms a retry is still pending, so the service keeps running.
        assertEquals("buffering", RadioController.currentState);
        assertFalse(shadowOf(sc.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // By 3200 ms the retries are spent: the state turns to error and the service stops itself.
        assertEquals("error", RadioController.currentState);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());

        // Stopped while a retry waits: the retry does not start the stream again.
        sc = Robolectric.buildService(RadioService.class, play).create().startCommand(0, 1);
        // stop sends a STOP intent, which is fetched and delivered to the service while its retry
        // is still scheduled.
        RadioController.stop(app);
        sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Once the retry's delay has passed the state is still idle, so the cancelled retry
        // changed nothing.
        assertEquals("idle", RadioController.currentState);
    }

    @Test
    public void favouriteSurvivesRestart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        StationPanel panel = openRadio(first.get());
        ListView list = find(panel, ListView.class);
        // Builds the row for the second station straight from the adapter; its third child is the
        // star toggle.
        View row = panel.adapter.getView(1, null, list);
        TextView star = (TextView) ((ViewGroup) row).getChildAt(2);
        // A station that is not a favourite shows the white star U+2606.
        assertEquals("\u2606", star.getText().toString());
        star.performClick();
        // The whole lifecycle runs down, so only what was persisted can reach the next activity.
        first.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        StationPanel panel2 = openRadio(again);
        findText(panel2, "Favourites").performClick();
        // Checked with no wait, so the Favourites tab lists its entries without waiting on the
        // stub.
        assertEquals(1, panel2.stations.size());
        RadioStation fav = (RadioStation) panel2.stations.get(0);
        assertEquals("Kandy Hills Radio", fav.name);
        assertEquals("9a1f0c2e-0002-4c55-9d1e-000000000002", fav.uuid);
        // uuid and bitrate are checked along with the name, so the whole station is kept, not just
        // its label.
        assertEquals(64, fav.bitrate);

        // The star toggles it off again.
        View row2 = panel2.adapter.getView(0, null, find(panel2, ListView.class));
        // A saved favourite shows the black star U+2605.
        assertEquals("\u2605", ((TextView) ((ViewGroup) row2).getChildAt(2)).getText().toString());
        ((ViewGroup) row2).getChildAt(2).performClick();
        // Clearing the star drops the row from the Favourites list at once.
        assertTrue(panel2.stations.isEmpty());
    }
}
