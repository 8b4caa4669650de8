/*
 * Holds the radio's shared playback state and the calls that change it. play and stop set the
 * state fields and send PLAY or STOP intents to RadioService, whose later reports come back
 * through notifyStateChanged. fetchStations answers from stationCache or turns the tab into a
 * radio-browser search path and queues a BackgroundTask on the single-thread executor. play
 * refreshes the directory addresses with loadServers, and favourites come from the "radioFavs"
 * JSON in the same "lanneno" preferences. The state fields are volatile, so a write on one thread
 * is seen by reads on others.
 */
package app.obd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import callbacks.ResultCallback;
import compat.NotificationHelper;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import ranges.IntRangeBase;
import ranges.RangeIterator;
import kotlin.ranges.RangesKt;

import com.lanneno.launcher.core.RadioService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

// ── Radio browser + controller ────────────────────────────────────────────────
public abstract class RadioController {
    
    /**
     * Takes "idle", "buffering" or "playing" here, or whatever PlaybackTracker.radioState holds
     * when notifyStateChanged copies it.
     */
    @NonNull
    public static volatile String currentState = "idle";

    /**
     * One worker thread, so station fetches and the play-time task run one at a time in submission
     * order.
     */
    @NonNull
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @NonNull
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static volatile RadioStation currentStation = null;

    /**
     * currentState and currentStation under the names the dashboard card reads. play, stop and
     * notifyStateChanged keep them equal to those two.
     */
    @NonNull
    public static volatile String state = "idle";

    public static volatile RadioStation station = null;

    @NonNull
    public static final String TAG = "Radio";

    /** Run on the main thread after each state change the service reports; the station panel sets it. */
    public static volatile Function0 listener = null;

    /**
     * Looked up by the tab string given to fetchStations, including "q:" searches; a hit skips the
     * network. loadServers empties it when the addresses change.
     */
    @NonNull
    public static final HashMap stationCache = new HashMap();

    /**
     * The directory addresses, tried in order. loadServers replaces the list with the "radioServers"
     * setting; defaultServers, the built-in list, is that setting's default.
     */
    @NonNull
    public static volatile List<String> servers;

    @NonNull
    public static final List<String> defaultServers;

    static {
        // listOf builds a fixed list and defaultServers points at that same object, so the startup
        // list and the fallback are equal.
        servers = CollectionsKt.listOf(new String[]{"https://de1.api.radio-browser.info", "https://fi1.api.radio-browser.info", "https://all.api.radio-browser.info"});
        defaultServers = servers;
    }

    /**
     * Reads the prefs key "radioServers" (addresses separated by commas or spaces; blank means
     * defaultServers) into servers. When the addresses change, cached station lists are dropped.
     */
    public static void loadServers(@NonNull Context ctx) {
        String value = ctx.getSharedPreferences("lanneno", Context.MODE_PRIVATE).getString("radioServers", "");
        ArrayList<String> list = new ArrayList<>();
        // Example: " a.org, b.org  c.org " trims and splits on runs of commas and spaces into
        // a.org, b.org and c.org. A blank setting splits to a single empty string, which the
        // length check drops.
        for (String address : (value == null ? "" : value).trim().split("[,\\s]+")) {
            if (address.length() != 0) {
                list.add(address);
            }
        }
        if (list.isEmpty()) {
            list.addAll(defaultServers);
        }
        // List.equals compares element by element in order, so the same addresses keep the cache
        // while a reordering drops it.
        if (!list.equals(servers)) {
            servers = list;
            stationCache.clear();
        }
    }

    @NonNull
    public static final List loadFavorites(@NonNull Context ctx) {
        List favorites;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("lanneno", Context.MODE_PRIVATE);
            
            // The "[]" default makes a missing key an empty list without going through the catch.
            String jsStr = prefs.getString("radioFavs", "[]");
            JSONArray js = new JSONArray(jsStr);
            IntRangeBase range = new IntRangeBase(RangesKt.until(0, js.length()));
            ArrayList stations = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));

            RangeIterator iter = (RangeIterator) range.iterator();
            while (iter.hasNext) {
                // optString gives "" and optInt gives 0 for a missing key, so an entry lacking
                // fields still becomes a station.
                JSONObject o = js.getJSONObject(iter.nextInt());
                stations.add(
                    new RadioStation(
                            o.optString("u"),
                            o.optString("n"),
                            o.optString("url"),
                            o.optString("t"),
                            o.optString("c"),
                            o.optInt("b"),
                            o.optString("l")));
            }

            favorites = stations;
        } catch (Exception e) {
            favorites = CollectionsKt.emptyList();
        }

        return favorites;
    }

    /** True only once the stream plays; buffering does not count. */
    public static boolean isPlaying() {
        return currentState.equals("playing");
    }

    /**
     * RadioService calls this on the main thread after it writes PlaybackTracker.radioState. The
     * controller adopts that state, the launcher redraws and the listener runs.
     */
    public static void notifyStateChanged() {
        // The shared fields are updated before the listener runs, so it reads the new state.
        currentState = PlaybackTracker.radioState;
        state = currentState;
        station = currentStation;
        PlaybackTracker.scheduleReset();
        // Copying the volatile field first means a concurrent reset to null between the check and
        // the call cannot cause a NullPointerException.
        Function0 l = listener;
        if (l != null) {
            l.invoke();
        }
    }

    public static boolean isActive() {
        return currentState.equals("buffering") || currentState.equals("playing");
    }

    public static void fetchStations(String tab, ResultCallback callback) {
        try {
            Intrinsics.checkNotNullParameter(tab, "tab");
            List cached = (List) stationCache.get(tab);
            // A cache hit calls back at once on the caller's thread; a miss queues work on the
            // executor instead.
            if (cached != null) {
                callback.onResult(cached);
                return;
            }

            // Each hash constant is paired with an equals check on a tab name, so a different
            // string with a colliding hash falls through to the generic branches below.
            int hash = tab.hashCode();
            String path;
            // Known tabs first; anything else is a "q:" name search or the default list
            resolve: {
                if (hash != 3455) {
                    if (hash != 3377875) {
                        if (hash != 110126275) {
                            if (hash == 2094551302 && tab.equals("sinhala")) {
                                path = "/json/stations/search?language=sinhala&hidebroken=true&order=clickcount&reverse=true&limit=80";
                                break resolve;
                            }
                        } else if (tab.equals("tamil")) {
                            path = "/json/stations/search?language=tamil&hidebroken=true&order=clickcount&reverse=true&limit=60";
                            break resolve;
                        }
                    } else if (tab.equals("news")) {
                        path = "/json/stations/search?tag=news&language=english&hidebroken=true&order=clickcount&reverse=true&limit=60";
                        break resolve;
                    }
                } else if (tab.equals("lk")) {
                    path = "/json/stations/search?countrycode=LK&hidebroken=true&order=clickcount&reverse=true&limit=80";
                    break resolve;
                }
                // Example: "q:jazz fm" gives the query "jazz fm", which URLEncoder turns into
                // "jazz+fm", producing name=jazz+fm with a limit of 15.
                if (StringsKt.startsWith(tab, "q:", false)) {
                    String query = tab.substring(2);
                    Intrinsics.checkNotNullExpressionValue(query, "substring(...)");
                    path = "/json/stations/search?name=" + URLEncoder.encode(query, "UTF-8") + "&hidebroken=true&order=clickcount&reverse=true&limit=15";
                } else {
                    // Any other tab, the empty string included, asks for the 80 stations with the
                    // most clicks.
                    path = "/json/stations/search?hidebroken=true&order=clickcount&reverse=true&limit=80";
                }
            }

            BackgroundTask task = new BackgroundTask(path, tab, callback, 2);
            executor.execute(task);
        } catch (Throwable ex) {
            // sneakyThrow rethrows the checked exception URLEncoder.encode declares, without
            // listing it on this method.
            throw sneakyThrow(ex);
        }
    }

    // ── Stream playback through the RadioService ──

    public static void play(@NonNull Context ctx, @NonNull RadioStation st) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(st, "st");
        // The state is set before the service starts, so readers see "buffering" at once; the
        // service's later report arrives through notifyStateChanged.
        currentStation = st;
        currentState = "buffering";
        station = st;
        state = "buffering";
        loadServers(ctx);
        PlaybackTracker.scheduleReset();

        if (st.uuid.length() != 0) {
            ActionTask task = new ActionTask(3, st);
            executor.execute(task);
        }

        Intent intent = (new Intent(ctx, RadioService.class))
            .setAction("com.lanneno.radio.PLAY")
            .putExtra("url", st.url)
            .putExtra("name", st.name);

        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
        // From API 26 a service started from the background must run in the foreground, so the
        // PLAY intent goes through startForegroundService there.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.startForegroundService(ctx, intent);
        } else {
            ctx.startService(intent);
        }
    }

    public static void stop(@NonNull Context ctx) {
        currentState = "idle";
        state = "idle";
        PlaybackTracker.scheduleReset();
        // currentStation and station are left untouched, so the last station stays recorded after
        // stopping.
        ctx.startService((new Intent(ctx, RadioService.class)).setAction("com.lanneno.radio.STOP"));
    }

    /**
     * Casting to the inferred T lets a checked Throwable escape methods that don't declare it; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
