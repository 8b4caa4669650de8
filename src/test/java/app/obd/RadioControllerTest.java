/*
 * Runs RadioController.fetchStations against a local directory server started for each test, with
 * the server list read from shared preferences. The station cache is static, so setUp clears it
 * before each test and every fetch really reaches a server. fetch waits for the asynchronous
 * callback by sleeping and idling the main looper, then reduces the stations to their names. The
 * tests cover each tab's filtering and order, search ranking, the cached second answer, and how
 * unreachable servers are handled.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;
import stubs.RadioDirectoryStub;

/** Station lists from the directory stand-in, through RadioController.fetchStations. */
@RunWith(RobolectricTestRunner.class)
public class RadioControllerTest {

    private RadioDirectoryStub stub;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        stub = RadioDirectoryStub.start(0);
        ctx = RuntimeEnvironment.getApplication();
        // Without this, a list cached by an earlier test would answer the request and the server
        // would never be asked.
        RadioController.stationCache.clear();
        useServers("http://127.0.0.1:" + stub.port());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void useServers(String value) {
        // The value is a comma-separated list of base URLs, as the unreachable-server test shows.
        // loadServers runs after the write so RadioController picks up the new list.
        ctx.getSharedPreferences("lanneno", 0).edit().putString("radioServers", value).commit();
        RadioController.loadServers(ctx);
    }

    /** Names of the list fetchStations hands back for tab (null: no directory answered). */
    private List<String> fetch(String tab) throws InterruptedException {
        // Lambdas cannot assign local variables, so the result and the called flag live in holders
        // that the callback can write.
        AtomicReference<Object> result = new AtomicReference<>();
        boolean[] called = {false};
        RadioController.fetchStations(tab, list -> {
            called[0] = true;
            result.set(list);
            return Unit.INSTANCE;
        });
        // Polls for up to about five seconds, 500 rounds of 10 ms. Each round idles the main
        // looper so that callbacks posted to it run under Robolectric.
        for (int i = 0; i < 500 && !called[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer for " + tab, called[0]);
        // A null list means no directory answered. It is passed on as null, not as an empty list,
        // so tests can tell that apart from a search with no hits.
        if (result.get() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Object o : (List<?>) result.get()) {
            names.add(((RadioStation) o).name);
        }
        return names;
    }

    @Test
    public void eachTabListsItsStationsByClicksWithoutDuplicatesOrBrokenOnes() throws Exception {
        // Sri Lanka: the broken station and the one without an address are left out, and the
        // second "Lanka Beat FM" (other case, fewer clicks) is dropped.
        assertEquals(List.of("Lanka Beat FM", "Kandy Hills Radio", "Jaffna Tamil Oli", "Colombo News 24", "Galle Surf Waves"),
                fetch("lk"));
        // One station can appear under several tabs, as Colombo News 24 does under lk and news.
        assertEquals(List.of("Metro News Talk", "World Desk News", "Colombo News 24"), fetch("news"));
        assertEquals(List.of("Chennai Tamil Melody", "Jaffna Tamil Oli"), fetch("tamil"));
        assertEquals(List.of("Lanka Beat FM", "Kandy Hills Radio", "Sinhala Gee Online"), fetch("sinhala"));

        // The cached list is read directly to check the fields of one parsed station; index 4 is
        // the last of the five lk names above.
        List<?> lk = (List<?>) RadioController.stationCache.get("lk");
        RadioStation galle = (RadioStation) lk.get(4);
        // url_resolved is empty for this one, so url is played.
        assertEquals("http://127.0.0.1:" + stub.port() + "/stream/9a1f0c2e-0006-4c55-9d1e-000000000006.wav", galle.url);
        // tags, country, bitrate and uuid come straight from the directory's record, and the
        // favicon is checked only by its ending.
        assertEquals("chill,lounge", galle.tags);
        assertEquals("Sri Lanka", galle.country);
        assertEquals(128, galle.bitrate);
        assertEquals("9a1f0c2e-0006-4c55-9d1e-000000000006", galle.uuid);
        assertTrue(galle.favicon.endsWith("/favicon/9a1f0c2e-0006-4c55-9d1e-000000000006.png"));

        // A second request is answered from the cache, before fetchStations returns.
        Object[] cached = {null};
        RadioController.fetchStations("lk", list -> {
            cached[0] = list;
            return Unit.INSTANCE;
        });
        // assertSame rather than assertEquals: the very list object held in the cache is handed
        // back.
        assertSame(lk, cached[0]);
    }

    @Test
    public void searchPutsSriLankanStationsFirstAndNoMatchGivesAnEmptyList() throws Exception {
        // "Lanka Jazz Lounge" (United States) has more clicks, but the Sri Lankan station leads.
        assertEquals(List.of("Lanka Beat FM", "Lanka Jazz Lounge"), fetch("q:lanka"));
        assertEquals(List.of("Harbour Jazz"), fetch("q:harbour jazz"));
        // A search that reaches the directory but matches nothing gives an empty list, not the
        // null of a failed request.
        List<String> none = fetch("q:no such station");
        assertNotNull(none);
        assertTrue(none.isEmpty());
    }

    @Test
    public void unreachableDirectoryIsSkippedAndNoneAnsweringGivesNull() throws Exception {
        int dead;
        // Binding a ServerSocket to port 0 picks a free port, and closing it leaves that port with
        // nothing listening, so connections to it fail.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // The dead server is listed first, so getting stations back shows that fetchStations moved
        // on to the next server.
        useServers("http://127.0.0.1:" + dead + ", http://127.0.0.1:" + stub.port());
        assertEquals(List.of("Chennai Tamil Melody", "Jaffna Tamil Oli"), fetch("tamil"));

        useServers("http://127.0.0.1:" + dead);
        assertEquals(null, fetch("tamil"));
        // A failed answer is not cached.
        assertEquals(null, RadioController.stationCache.get("tamil"));
    }
}
