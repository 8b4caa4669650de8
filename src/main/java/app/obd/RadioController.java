package app.obd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import callbacks.ResultCallback;
import checks.Checks;
import collections.EmptyListHolder;
import collections.IterableSizes;
import collections.Lists;
import compat.NotificationHelper;
import ranges.IntRangeBase;
import ranges.RangeIterator;
import regex.StringChecks;
import app.maps.MapUtils;

import com.lanneno.launcher.core.RadioService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

// ── Radio browser + controller ────────────────────────────────────────────────
public abstract class RadioController {
    
    /**
     * Holds "idle", "buffering" or "playing". It is volatile so a write from a player callback is
     * seen by readers on other threads.
     */
    @NonNull
    public static volatile String currentState = "idle";

    /**
     * One worker thread, so station fetches and playback tasks run one at a time in the order they
     * were submitted.
     */
    @NonNull
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @NonNull
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static volatile RadioStation currentStation = null;

    /**
     * Station lists keyed by the exact tab string, including "q:" searches.
     */
    @NonNull
    public static final HashMap stationCache = new HashMap();

    @NonNull
    public static final List servers;

    static {
        servers = Lists.listOf(new String[]{"https://de1.api.radio-browser.info", "https://fi1.api.radio-browser.info", "https://all.api.radio-browser.info"});
    }

    @NonNull
    public static final List loadFavorites(@NonNull Context ctx) {
        List favorites;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("lanneno", 0);
            
            String jsStr = prefs.getString("radioFavs", "[]");
            JSONArray js = new JSONArray(jsStr);
            IntRangeBase range = new IntRangeBase(MapUtils.createIntRange(0, js.length()));
            ArrayList stations = new ArrayList(IterableSizes.sizeOrDefault(range));

            RangeIterator iter = (RangeIterator) range.iterator();
            while (iter.hasNext) {
                JSONObject o2 = js.getJSONObject(iter.nextInt());
                stations.add(
                    new RadioStation(
                            o2.optString("u"),
                            o2.optString("n"),
                            o2.optString("url"),
                            o2.optString("t"),
                            o2.optString("c"),
                            o2.optInt("b"),
                            o2.optString("l")));
            }

            favorites = stations;
        } catch (Exception e) {
            favorites = EmptyListHolder.INSTANCE;
        }

        return favorites;
    }

    public static boolean isActive() {
        // Buffering counts as active, so a stream that is still connecting already shows as on.
        return currentState.equals("buffering") || currentState.equals("playing");
    }

    public static void fetchStations(String tab, ResultCallback callback) {
        try {
            Checks.checkNotNullParameter(tab, "tab");
            List cached = (List) stationCache.get(tab);
            // On a cache hit the callback runs synchronously on the caller's thread, before this
            // method returns.
            if (cached != null) {
                callback.onResult(cached);
                return;
            }

            // The numbers are String.hashCode values for "lk", "news", "tamil" and "sinhala", and
            // each match is confirmed with equals. A new tab needs both its hash and its equals
            // check.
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
                // "q:" plus text runs a URL-encoded name search capped at 15 results. Any other
                // unknown tab gets the general top-80 list.
                if (StringChecks.startsWith(tab, "q:")) {
                    String query = tab.substring(2);
                    Checks.checkNotNullValue(query, "substring(...)");
                    path = "/json/stations/search?name=" + URLEncoder.encode(query, "UTF-8") + "&hidebroken=true&order=clickcount&reverse=true&limit=15";
                } else {
                    path = "/json/stations/search?hidebroken=true&order=clickcount&reverse=true&limit=80";
                }
            }

            BackgroundTask task = new BackgroundTask(path, tab, callback, 2);
            executor.execute(task);
        } catch (Throwable ex) {
            // Rethrows checked exceptions such as UnsupportedEncodingException from URLEncoder
            // without declaring them.
            throw sneakyThrow(ex);
        }
    }

    // ── Stream playback through the RadioService ──

    public static void play(@NonNull Context ctx, @NonNull RadioStation st) {
        Checks.checkNotNullParameter(ctx, "ctx");
        Checks.checkNotNullParameter(st, "st");
        // The state is set before the service starts, so isActive() is true at once.
        // PreparedListener later moves it to "playing".
        currentStation = st;
        currentState = "buffering";
        PlaybackTracker.scheduleReset();

        // Stations with an empty uuid skip the background ActionTask.
        if (st.uuid.length() != 0) {
            ActionTask task = new ActionTask(3, st);
            executor.execute(task);
        }

        Intent intent = (new Intent(ctx, RadioService.class))
            .setAction("com.lanneno.radio.PLAY")
            .putExtra("url", st.url)
            .putExtra("name", st.name);

        Checks.checkNotNullValue(intent, "putExtra(...)");
        // From API 26 a background start needs startForegroundService, and the service must then
        // call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.startForegroundService(ctx, intent);
        } else {
            ctx.startService(intent);
        }
    }

    public static void stop(@NonNull Context ctx) {
        // currentStation is kept, so the last station stays known after a stop.
        currentState = "idle";
        PlaybackTracker.scheduleReset();
        ctx.startService((new Intent(ctx, RadioService.class)).setAction("com.lanneno.radio.STOP"));
    }

    /**
     * The generic cast is erased, so the original throwable escapes unchecked. The method never
     * returns. Its return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
