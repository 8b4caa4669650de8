/*
 * Looks up places over HTTP, keeps recent destinations in preferences, and supplies the
 * great-circle distance the navigation code uses. When store is unset, queryPlaces uses the
 * default address and loadRecents returns an empty list. When appContext is unset,
 * searchPlacesAsync reports null right away. Blocking searches run on a single-thread executor.
 */
package app.obd

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray

object PlaceSearch {

    var appContext: Context? = null
    var store: AppPrefs? = null

    @JvmField
    val executor = Executors.newSingleThreadExecutor()
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** Sets each result's distance from the car, drops results within 60 m of an earlier one, and keeps the 10 nearest. */
    @JvmStatic
    fun filterNearest(results: List<PlaceResult>, carLat: Double, carLon: Double): List<PlaceResult> {
        val picked = ArrayList<PlaceResult>()
        for (p in results) {
            p.distance = PlaceSearch.distanceMeters(carLat, carLon, p.latitude, p.longitude)
            // Each result is checked only against results already kept, so input order decides
            // which of two nearby places stays.
            val tooClose = picked.any { PlaceSearch.distanceMeters(it.latitude, it.longitude, p.latitude, p.longitude) < 60 }
            if (!tooClose) picked.add(p)
        }
        // Sorting happens after the duplicates are removed, so the 10 kept are the nearest of the
        // remaining results.
        return picked.sortedBy { it.distance }.take(10)
    }

    @JvmStatic
    fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Haversine formula on a sphere of 6371 km; for example, 0.001° of latitude comes out at
        // about 111 m.
        val earthR = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLon / 2) * sin(dLon / 2) * (cos(Math.toRadians(lat2)) * cos(Math.toRadians(lat1))) +
            sin(dLat / 2) * sin(dLat / 2)
        // Clamping a to [0, 1] keeps rounding error from making sqrt or asin return NaN.
        return 2 * earthR * asin(sqrt(a.coerceIn(0.0, 1.0)))
    }

    // ---------- Search ----------

    @JvmStatic
    fun queryPlaces(query: String): ArrayList<PlaceResult>? {
        // Blocking network call, so it must run off Android's main thread. It returns null on any
        // failure, including network errors, error responses, bad JSON or unreadable coordinates,
        // and an empty list when nothing matches.
        return try {
            // Prefer the UI language, falling back to English.
            val lang = if (Strings.language == "en") "en" else "${Strings.language},en"
            // The query is appended as is, so it must already carry its parameter name and be
            // URL-encoded.
            // The search address is the setting searchUrl, by default Nominatim's.
            val base = store?.prefs?.getString("searchUrl", null) ?: "https://nominatim.openstreetmap.org/search"
            // Asks for at most 8 results in jsonv2 form, without address details.
            val url = URL("$base?format=jsonv2&addressdetails=0&limit=8&$query")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 7000
            conn.readTimeout = 9000
            conn.setRequestProperty("User-Agent", "CarNav/0.6 (+https://carnav.example)")
            conn.setRequestProperty("Accept-Language", lang)
            // The connection is disconnected even when reading throws.
            val body = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }
            val arr = JSONArray(body)
            val results = ArrayList<PlaceResult>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val display = o.optString("display_name")
                // When name is blank, the text before the first comma of display_name is used.
                val name = o.optString("name").ifBlank { display.substringBefore(",") }
                // Everything after the first ", " of the display name is kept as the address.
                val addr = display.indexOf(", ").takeIf { it != -1 }?.let { display.substring(it + 2) } ?: display
                results.add(PlaceResult(name, addr, o.optString("lat").toDouble(), o.optString("lon").toDouble()))
            }
            results
        } catch (e: Exception) {
            null
        }
    }

    // ---------- Recents ----------

    @JvmStatic
    fun loadRecents(): List<PlaceResult> = try {
        // A missing or blank stored value reads as an empty array, and any malformed entry makes
        // the whole list empty.
        val json = JSONArray(store?.prefs?.getString("navRecents", "")?.ifBlank { "[]" } ?: "[]")
        val out = ArrayList<PlaceResult>()
        for (i in 0 until json.length()) {
            val o = json.getJSONObject(i)
            out.add(
                PlaceResult(
                    o.getString("n"), o.optString("a"),
                    o.getDouble("la"), o.getDouble("lo")
                )
            )
        }
        out
    } catch (e: Exception) {
        emptyList()
    }

    fun searchPlacesAsync(query: String, lat: Double, lon: Double, callback: (List<PlaceResult>?) -> Unit) {
        // Without a context the callback is called at once with null on the caller's thread; the
        // trailing let makes the return type Unit.
        val ctx = appContext ?: return callback.invoke(null).let {}
        // The task's untyped result is cast back to a nullable place list.
        executor.execute(PlaceSearchTask(ctx, query, lat, lon) { callback(it as List<PlaceResult>?) })
    }
}
