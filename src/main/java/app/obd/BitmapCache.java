package app.obd;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.launcher.delegates.MultiTask;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import functions.Callback0;

/**
 * Images by URL (album art, station logos, store thumbnails): a memory
 * LRU, and a disk copy in cacheDir. Downloads run off the main thread (MultiTask kind 3), whose
 * result lands through handler in BackgroundTask kind 0: stored, or remembered as failed.
 */
public final class BitmapCache {
    private BitmapCache() {
    }

    public static final LruMap memoryCache = new LruMap(64, 0.75F, true, 0);
    public static final HashSet<String> inFlight = new HashSet<>();
    public static final HashSet<String> failed = new HashSet<>();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** The disk cache folder; MainActivity sets it. While null, images are only downloaded. */
    public static volatile File cacheDir;

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /** Kind 3 casts its payload to an action, so a missing onLoaded is replaced by one that does nothing. */
    private static final Callback0 NOTHING = () -> kotlin.Unit.INSTANCE;

    /**
     * The cached image, or null after queueing its download (once per URL; a failed URL is not
     * tried again). onLoaded runs on the main thread once the image is in the cache.
     */
    public static Bitmap loadBitmap(Callback0 onLoaded, String url) {
        if (url == null || url.length() == 0)
            return null;
        Bitmap cached = (Bitmap) memoryCache.get(url);
        if (cached != null)
            return cached;
        if (failed.contains(url) || !inFlight.add(url))
            return null;
        executor.execute(new MultiTask(url, onLoaded != null ? onLoaded : NOTHING, 3));
        return null;
    }
}
