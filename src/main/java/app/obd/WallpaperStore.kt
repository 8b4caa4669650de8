package app.obd

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.launcher.delegates.AssetLoadTask
import app.launcher.delegates.WorkerTask
import app.ui.CardBackdrop
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Wallpaper store: built-in wallpaper presets, the Premium theme collection,
 * downloaded wallpapers and downsampled bitmap loading for them.
 */
object WallpaperStore {

    const val CATALOG_URL = "https://app-host.example/store/catalog.json"

    /** Built-in wallpaper presets: id and display name. */
    val presets = listOf(
        WallpaperPreset("nebula", "Deep nebula"), WallpaperPreset("city", "City lights"),
        WallpaperPreset("carbon", "Carbon fibre"), WallpaperPreset("peaks", "Misty peaks"),
        WallpaperPreset("coast", "Ceylon coast"), WallpaperPreset("dunes", "Desert dusk"),
    )

    /**
     * The built-in Premium collection — 10 themes (accent + backdrop + wallpaper).
     * The wallpaper uses "w:<preset>" to point at a built-in preset.
     */
    val themes: List<ThemePack> = listOf(
        ThemePack("classic", "Nova Classic", "aurora", "cyan", "", "", "", false),
        ThemePack("midnight", "Midnight City", "aurora", "violet", "w:city", "", "", false),
        ThemePack("royal", "Royal Gold", "onyx", "gold", "", "", "", false),
        ThemePack("racer", "Carbon Racer", "onyx", "red", "w:carbon", "", "", false),
        ThemePack("coast", "Ceylon Coast", "crystal", "blue", "w:coast", "", "", false),
        ThemePack("emerald", "Emerald Peaks", "aurora", "emerald", "w:peaks", "", "", false),
        ThemePack("rose", "Desert Rose", "onyx", "rose", "w:dunes", "", "", false),
        ThemePack("nebula", "Deep Nebula", "aurora", "blue", "w:nebula", "", "", false),
        ThemePack("road", "Open Road", "horizon", "cyan", "", "", "", false),
        ThemePack("sunset", "Sunset Drive", "horizon", "gold", "", "", "", false),
    )

    /** Catalog load state, e.g. idle, loading, ok. */
    @JvmField
    @Volatile var status: String = "idle"
    /** Downloaded store wallpapers. */
    @JvmField
    val downloaded = arrayListOf<ThemePack>()

    val queued = hashSetOf<String>()
    /**
     * One worker thread, so queued tasks run one at a time in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    @SuppressLint("StaticFieldLeak")
    var context: Context? = null

    /** Downloads the store catalog JSON. */
    @Throws(IOException::class)
    fun fetchCatalog(): String {
        // A missing or blank storeUrl setting falls back to the built-in catalog address.
        val url = context?.getSharedPreferences("lanneno", Context.MODE_PRIVATE)?.getString("storeUrl", "")
            ?.takeIf { it.isNotBlank() } ?: CATALOG_URL
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout = 10000
        conn.setRequestProperty("User-Agent", "HudClient")
        try {
            // Any non-200 answer is an error, and the finally still closes the connection.
            if (conn.responseCode != 200) throw IllegalStateException("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally { conn.disconnect() }
    }

    /** Starts a background catalog load unless one is running or, without [force], already finished. */
    @JvmStatic
    fun refresh(force: Boolean) {
        // A load already in progress is never restarted, and a finished one is repeated only when
        // forced.
        if (status == "loading" || (status == "ok" && !force)) return
        // Marked before the task is queued so a second call returns at the guard above.
        status = "loading"
        CardBackdrop.clear()
        executor.execute(WorkerTask(3))
    }

    /** True when a premium item is fully available locally (safe to apply). */
    fun isReady(p: ThemePack): Boolean = !p.premium || p.remoteWallpaper.isBlank() ||
        (fileFor(p.wallpaper)?.exists() == true)

    /** App-private dir for downloaded wallpapers. */
    fun wallDir(): File? = context?.let { File(it.filesDir, "wall").apply { mkdirs() } }

    /** Local file for a content token ("dl:<id>" / "photo"); null for anything else. */
    @JvmStatic
    fun fileFor(spec: String): File? = when {
        spec == "photo" -> wallDir()?.let { File(it, "photo.jpg") }
        // For example, "dl:abc" maps to wall/dl_abc.img.
        spec.startsWith("dl:") -> wallDir()?.let { File(it, "dl_${spec.substring(3)}.img") }
        else -> null
    }

    /** Human label for a stored wallpaper token. */
    fun labelFor(spec: String): String = when {
        spec.isEmpty() -> "Theme default"
        spec == "photo" -> "Your photo"
        // An unknown preset id still gets a generic label rather than failing.
        spec.startsWith("w:") -> presets.firstOrNull { it.id == spec.substring(2) }?.label ?: "Wallpaper"
        else -> downloaded.find { it.wallpaper == spec }?.title ?: "Downloaded"
    }

    /**
     * RGB_565 downsampled load. "w:<preset>" tokens are opened by AssetLoadTask,
     * any other token by StreamOpener. Returns null when the image can't be loaded.
     */
    fun loadBitmap(spec: String, reqW: Int, reqH: Int): android.graphics.Bitmap? {
        // Without a context there is no asset or file access, so nothing loads.
        val ctx = context ?: return null
        return try {
            val opener: () -> Any? = when {
                spec.startsWith("w:") -> AssetLoadTask(ctx, spec, 2)
                else -> StreamOpener(1, spec)
            }
            val open = { opener() as InputStream? }
            var size = 1
            run {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // A bounds-only decode yields no bitmap; only a missing stream ends the load.
                val stream = open() ?: return null
                stream.use { BitmapFactory.decodeStream(it, null, bounds) }
                // Doubles the sample size while the halved image still covers the request.
                // Example: 4000x3000 with a 1000x750 request gives 2, then 4, and stops before 8,
                // so the decode is 1000x750.
                while (bounds.outWidth / (size * 2) >= reqW && bounds.outHeight / (size * 2) >= reqH) size *= 2
            }
            val options = BitmapFactory.Options().apply {
                inSampleSize = size
                inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
            }
            // The bounds pass consumed the first stream, so the image is opened a second time for
            // the real decode.
            open()?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Throwable) {
            null
        }
    }
}
