/*
 * Checks that media playing in another app, and turn-by-turn notifications from a maps app, reach
 * the launcher's home card and turn banner. The NovaListener notification-listener service feeds
 * PlaybackTracker's static fields, such as the media controller, the turn text and the connection
 * flags. HudRenderer builds the card from the scene MainActivity builds, while HomeMenuAction and
 * card taps send transport commands or start activities. Tracker state is static and survives
 * between tests, so each test starts from a cleared tracker and a freshly set-up activity.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.util.ReflectionHelpers;

import app.obd.PlaybackTracker;
import app.obd.RadioController;
import app.ui.CardData;
import app.ui.HomeMenuAction;
import app.ui.HudRenderer;
import com.lanneno.launcher.core.NovaListener;

/** Other apps' media sessions and maps-app turn notifications, through the notification listener. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    private Application ctx;
    private MainActivity a;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // clearState and the connected flags are static; without this, a listener connected in an
        // earlier test would hide the settings prompt.
        PlaybackTracker.clearState();
        PlaybackTracker.listenerConnected = false;
        NovaListener.connected = false;
        RadioController.currentState = "idle";
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private CardData card() {
        // Builds a new scene on each call, so the card reflects the tracker's current values.
        return HudRenderer.buildCardInfo(MainActivity.buildScene(a));
    }

    private static MediaMetadata song(String title, String artist, long ms) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, ms)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888))
                .build();
    }

    @Test
    public void withoutNotificationAccessTheCardOpensItsSettings() {
        CardData c = card();
        // The card is highlighted while no listener is connected; tapping it then sends the user
        // to the notification access settings.
        assertTrue(c.highlighted);
        HudRenderer.handleCardTap(MainActivity.buildScene(a), c);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void songFromAnotherAppShowsOnTheCardAndTransportReachesIt() throws Exception {
        NovaListener listener = Robolectric.buildService(NovaListener.class).create().get();
        // Connecting the listener is what removes the highlight asserted next.
        listener.onListenerConnected();
        assertFalse(card().highlighted);

        ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
        // Registers a launchable activity for the player's package so the card tap at the end has
        // a component to open.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(player, launcher);

        MediaSession session = new MediaSession(ctx, "player");
        MediaController controller = new MediaController(ctx, session.getSessionToken());
        shadowOf(controller).setPackageName("com.example.player");
        // The player's side of the session: it hears the transport commands by name.
        List<String> heard = new ArrayList<>();
        Class<?> sessionSide = Class.forName("android.media.session.ISessionController");
        // Replaces the controller's binder with a proxy that records each method name and returns
        // null, so transport calls can be checked by name without a real player.
        ReflectionHelpers.setField(controller, "mSessionBinder", Proxy.newProxyInstance(sessionSide.getClassLoader(),
                new Class<?>[]{sessionSide}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        shadowOf(controller).setMetadata(song("Monsoon Drive", "The Coast", 200000));
        // Playing at speed 1 from 50 s: a position of 50000 out of 200000 ms gives elapsed 0:50,
        // duration 3:20 and progress 0.25.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 50000, 1f).build());
        // The session appears: SessionsListener picks it.
        shadowOf(ctx.getSystemService(MediaSessionManager.class)).addController(controller);

        assertSame(controller, PlaybackTracker.mediaController);
        CardData c = card();
        assertEquals("Monsoon Drive", c.title);
        assertEquals("The Coast", c.subtitle);
        assertNotNull(c.bitmap);
        // The 600-pixel art is expected at 320 pixels wide on the card.
        assertEquals(320, c.bitmap.getWidth());
        assertEquals("0:50", c.elapsed);
        assertEquals("3:20", c.duration);
        assertEquals(0.25f, c.progress, 0.001f);
        assertTrue(c.playing);
        // The position moves on while it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("1:00", card().elapsed);

        // A new track (MediaCallback) replaces the card's text.
        MediaMetadata next = song("Hill Country", "Tea Pickers", 180000);
        shadowOf(controller).setMetadata(next);
        // setMetadata only changes what the controller returns; executeOnMetadataChanged also
        // fires the registered callback, and that callback is what updates the card text.
        shadowOf(controller).executeOnMetadataChanged(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hill Country", card().title);

        app.ui.Scene scene = MainActivity.buildScene(a);
        heard.clear();
        // Actions 8, 7 and 12 are expected to reach the session as pause, next and previous, in
        // that order.
        new HomeMenuAction(scene, 8).invoke();
        new HomeMenuAction(scene, 7).invoke();
        new HomeMenuAction(scene, 12).invoke();
        assertEquals(List.of("pause", "next", "previous"), heard);

        // Tapping the card opens the playing app.
        HudRenderer.handleCardTap(scene, card());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(player, open.getComponent());
    }

    @Test
    public void withoutASessionMediaKeysAreSent() {
        app.ui.Scene scene = MainActivity.buildScene(a);
        new HomeMenuAction(scene, 8).invoke();
        // With no session, action 8 falls back to two media key events sent through AudioManager,
        // the first of them play/pause.
        List<KeyEvent> keys = shadowOf(a.audio).getDispatchedMediaKeyEvents();
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(0).getKeyCode());
    }

    /**
     * Adds the notification to the shadow's active list under the maps app's package, then looks
     * it up again by id so the listener gets the same StatusBarNotification, and delivers it.
     * Fails if no active notification has that id.
     */
    private StatusBarNotification post(NovaListener l, ShadowNotificationListenerService shadow, int id, String title, String text) {
        Notification n = new Notification.Builder(ctx, "nav").setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(title).setContentText(text).setOngoing(true).build();
        shadow.addActiveNotification("com.google.android.apps.maps", id, n);
        for (StatusBarNotification sbn : l.getActiveNotifications()) {
            if (sbn.getId() == id) {
                l.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError("not posted");
    }

    @Test
    public void mapsAppNotificationBecomesTurnBannerUntilRemoved() {
        NovaListener l = Robolectric.buildService(NovaListener.class).create().get();
        ShadowNotificationListenerService shadow = shadowOf(l);
        // The distance and the instruction may come in either field, or joined by " - " in the
        // title; "5 mins to go" is not a distance, so that case expects an empty distance.
        String[][] cases = {
            // title, text -> distance, instruction, manoeuvre
            {"300 m", "Turn left onto Galle Road", "300 m", "Turn left onto Galle Road", "left"},
            {"1,5 km - At the roundabout, take the 2nd exit", "", "1,5 km", "At the roundabout, take the 2nd exit", "roundabout"},
            {"Turn right onto Elm St", "500 ft", "500 ft", "Turn right onto Elm St", "right"},
            {"0.3 mi", "Your destination is on the right", "0.3 mi", "Your destination is on the right", "arrive"},
            {"Keep left", "5 mins to go", "", "Keep left", "slightLeft"},
        };
        StatusBarNotification sbn = null;
        for (int i = 0; i < cases.length; i++) {
            // Each case gets its own id, so every notification stays separate and the last one
            // posted is the one removed below.
            sbn = post(l, shadow, i + 1, cases[i][0], cases[i][1]);
            // The banner that aurora and the other layouts read (navActive, turnDistance, turnText, turnType).
            assertTrue(PlaybackTracker.navActive);
            assertEquals(cases[i][2], PlaybackTracker.turnDistance);
            assertEquals(cases[i][3], PlaybackTracker.turnText);
            assertEquals(cases[i][4], PlaybackTracker.turnType);
        }
        // The velocity layout's banner reads the same values.
        app.data.Navigation.refresh();
        // Navigation.refresh reads the tracker's state; only the last case's text is checked here.
        assertEquals("Keep left", app.data.Navigation.turnText);

        // Removing the notification that is still active clears the banner fields.
        l.onNotificationRemoved(sbn);
        assertFalse(PlaybackTracker.navActive);
        assertEquals("", PlaybackTracker.turnDistance);
        assertEquals("", PlaybackTracker.turnText);
    }

    @Test
    public void largeIconGivenAsIconBecomesTheThumbnail() {
        NovaListener l = Robolectric.buildService(NovaListener.class).create().get();
        Notification n = new Notification.Builder(ctx, "nav").setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle("300 m").setContentText("Turn left").setOngoing(true)
                .setLargeIcon(Icon.createWithBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))).build();
        shadowOf(l).addActiveNotification("com.google.android.apps.maps", 1, n);
        // The only active notification is the one just added.
        l.onNotificationPosted(l.getActiveNotifications()[0]);
        assertNotNull(PlaybackTracker.turnIcon);
    }
}
