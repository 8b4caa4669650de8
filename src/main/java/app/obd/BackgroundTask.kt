/*
 * Runs one of several jobs chosen by kind, reading its inputs from the untyped fields second,
 * first and third, which each kind casts to its own types. Kinds 2, 4, 5 and the default app-list
 * load do blocking network, decoding or package work, then post their results through a handler as
 * another runnable; kind 2, for example, posts a kind-3 BackgroundTask. The other kinds only
 * deliver ready values to caches or callbacks where they are posted. The two secondary
 * constructors fix the field order and kind for the station-result and app-list jobs.
 */
package app.obd

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.obd.MultiTask as AppIconPost
import app.launcher.delegates.DownloadCallback
import app.launcher.delegates.ResultListener
import app.launcher.delegates.MultiTask
import app.launcher.delegates.WakeSampleCallback
import app.ui.AppDrawer
import app.ui.IconItem
import app.ui.SortComparator
import org.json.JSONArray
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref

class BackgroundTask(val second: Any?, val first: Any?, val third: Any?, val kind: Int) : Runnable {

    /**
     * Maps stationKey to second, the result holder to first and the callback to third, which is
     * the layout that kind 3 reads.
     */
    constructor(result: Ref.ObjectRef<List<RadioStation>?>, stationKey: String, resultCallback: (List<RadioStation>?) -> Unit) : this(stationKey, result, resultCallback, 3)

    /**
     * Maps pkg to second and the package manager to first; the default branch leaves out
     * activities belonging to pkg.
     */
    constructor(packageManager: PackageManager, appDrawer: AppDrawer, pkg: String) : this(pkg, packageManager, appDrawer, 7)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
    // Stores a finished bitmap, or remembers the key as failed.
            0 -> {
                val key = second as String
                // The key is removed from inFlight in both outcomes, so a key is never left there
                // once its load has finished.
                BitmapCache.inFlight.remove(key)
                val bitmap = first as Bitmap?
                if (bitmap != null) {
                    BitmapCache.memoryCache.put(key, bitmap)
                    (third as (() -> Unit)?)?.invoke()
                    PlaybackTracker.scheduleReset()
                } else BitmapCache.failed.add(key)
            }
    // Delivers the list; an empty one becomes null unless the flag is set.
            1 -> {
                val raw = first as List<*>
                // An empty list with the flag false becomes null; with the flag true the empty
                // list is passed on unchanged.
                val shown = if (raw.isEmpty() && !(third as Ref.BooleanRef).element) null else raw
                (second as (List<*>?) -> Unit).invoke(shown)
            }
    // Asks each server in turn until one returns a station list.
            2 -> {
                val url = second as String
                val result = Ref.ObjectRef<List<RadioStation>?>()
                // Servers are tried in order. Any exception, including a body that is not a JSON
                // array, moves on to the next server. The first server that parses wins even if
                // its list is empty, and if every server fails the result stays null.
                for (server in RadioController.servers) {
                    try {
                        val conn = (URL(server + url).openConnection() as HttpURLConnection).apply {
                            connectTimeout = 7000; readTimeout = 9000
                            setRequestProperty("User-Agent", "CarLauncher/0.2")
                        }
                        val body = try { conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() } } finally { conn.disconnect() }
                        val arr = JSONArray(body)
                        val seen = HashSet<String>()
                        val list = ArrayList<RadioStation>()
                        for (i in 0 until arr.length()) {
                            val o = arr.getJSONObject(i)
                            // url_resolved is preferred, and an empty value falls back to url.
                            val streamUrl = o.optString("url_resolved").ifEmpty { o.optString("url") }
                            val name = o.optString("name").trim()
                            if (streamUrl.isEmpty() || name.isEmpty()) continue
                            // Duplicates are judged by lowercased name, so "Jazz FM" and "jazz fm"
                            // keep only the entry seen first.
                            if (!seen.add(name.lowercase())) continue
                            list.add(RadioStation(o.optString("stationuuid"), name, streamUrl,
                                o.optString("tags"), o.optString("country"), o.optInt("bitrate"),
                                o.optString("favicon")))
                        }
                        result.element = list
                        break
                    } catch (_: Exception) { continue }
                }
                // first is the cache key. Only keys starting with q: are sorted, and a null result
                // stays null.
                if ((first as String).startsWith("q:")) result.element = result.element?.sortedWith(KeyedComparator(3))
                // Hands the result to the kind-3 constructor, which stores it under the same key
                // and then calls the callback.
                RadioController.handler.post(BackgroundTask(result, first, third as (List<RadioStation>?) -> Unit))
            }
    // Caches the fetched stations and hands them to the callback.
            3 -> {
                val result = first as Ref.ObjectRef<List<RadioStation>?>
                val list = result.element
                // A null list, meaning every server failed, is not cached but is still passed to
                // the callback.
                if (list != null) RadioController.stationCache[second as String] = list
                (third as (List<RadioStation>?) -> Unit).invoke(result.element)
            }
    // Imports the picked photo, halving its size while both sides stay at or above 1920x1080.
            4 -> {
                val uri = first as Uri
                val saved = try {
                    val probe = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    (second as Context).contentResolver.openInputStream(uri)
                        ?.use { BitmapFactory.decodeStream(it, null, probe) }
                    var sample = 1
                    // Example: an 8000x4500 photo gives 4000x2250 at sample 2 and 2000x1125 at
                    // sample 4. The next step, 1000x562, would fall below 1920x1080, so sample
                    // stays 4 and the photo decodes at 2000x1125.
                    while (probe.outWidth / (sample * 2) >= 1920 && probe.outHeight / (sample * 2) >= 1080) sample *= 2

                    val opts = BitmapFactory.Options().apply { inSampleSize = sample }
                    // The stream is opened a second time because the bounds-only pass has already
                    // consumed the first one.
                    val bmp = second.contentResolver.openInputStream(uri)
                        ?.use { BitmapFactory.decodeStream(it, null, opts) }
                    if (bmp != null) {
                        // If fileFor returns null, the !! throws here; the catch below turns that
                        // into false.
                        val out = WallpaperStore.fileFor("photo")!!
                        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 88, it) }
                        bmp.recycle()
                        true
                    } else false
                } catch (_: Throwable) { false }  // Throwable, so an OutOfMemoryError is caught too
                // The result is posted in every outcome, and it is true only when the JPEG was
                // written.
                WallpaperStore.mainHandler.post(
                    ResultRunnable
                    (
                    third as ResultListener,
                    saved,
                    0
                     ))
            }
    // Downloads the wallpaper to a .part file and keeps it only if it decodes.
            5 -> {
                val target = second as File
                val entry = first as ThemePack
                val ok = try {
                    // Writing to the .part file first means target is only ever replaced through
                    // the rename below.
                    val tmp = File("${target.path}.part")
                    val conn = URL(entry.remoteWallpaper).openConnection() as HttpURLConnection
                    conn.connectTimeout = 10000; conn.readTimeout = 20000
                    conn.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it, 8192) } }
                    conn.disconnect()
                    val probe = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(tmp.path, probe)
                    // A non-positive width means the bytes did not decode as an image. Otherwise
                    // ok is the result of renameTo, which can itself return false.
                    if (probe.outWidth > 0) {
                        tmp.renameTo(target)
                    } else { tmp.delete(); false }
                } catch (_: Exception) { false }
                // The outcome is posted in every case, together with the entry it belongs to.
                WallpaperStore.mainHandler.post(
                    PackDownloadResult
                    (
                    entry,
                    third as DownloadCallback,
                    ok,
                    1
                     ))
            }
    // Hands on the levels, or null when the flag is unset.
            6 -> {
                val h = first as Ref.BooleanRef
                // When the flag is unset the levels array is not passed, and the callback receives
                // null instead.
                val levels = if (h.element) third as ShortArray else null
                (second as WakeSampleCallback).invoke(levels)
            }
    // Loads the launcher activities: labels first, then the icons one by one.
            else -> {
                val pm = first as PackageManager
                val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                // A failed query becomes an empty list, and activities from the package in second
                // are then removed.
                val list = try {
                    pm.queryIntentActivities(intent, 0)
                } catch (_: Exception) {
                    emptyList()
                }.filterNot { it.activityInfo.packageName == second as String }

                // A label is loaded for every activity, and the sorted list is posted before any
                // icon loading begins.
                val icons = list.map {
                    IconItem(
                        it.loadLabel(pm).toString(),
                        it.activityInfo.packageName,
                        it.activityInfo.name
                    )
                }.sortedWith(SortComparator(0))
                val drawer = third as AppDrawer
                drawer.handler.post (MultiTask(drawer, icons, 7))

                // Icons are loaded only for the first 301 activities in query order, not in sorted
                // order. Each icon is posted on its own, and a failed load posts a null icon.
                list.take(301).forEach { info ->
                    val icon = try {
                        info.loadIcon(pm)
                    } catch (_: Exception) {
                        null
                    }
                    drawer.handler.post (
                        AppIconPost
                        (
                        drawer,
                            icon,
                            info.activityInfo.packageName,
                        info.activityInfo.name,
                        1
                         ))
                }
            }
}
    }
}
