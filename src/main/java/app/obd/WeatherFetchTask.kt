/*
 * Builds one forecast request for the given coordinates and reads the whole response into a
 * string. It then pulls the current reading, today's high and low, and the next three hourly
 * temperatures out of the JSON. A place name comes from the platform Geocoder, and a failure there
 * only leaves the name null. All results reach the caller solely through a WeatherUpdate posted on
 * fetcher.mainHandler.
 */
package app.obd

import android.location.Address
import android.location.Geocoder
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Fetches current, hourly and two-day daily weather for one position and resolves a place name,
 * then posts the result on the fetcher's main handler. Any failure posts ActionTask(6, fetcher)
 * instead.
 */
class WeatherFetchTask(
    val latitude: Double,
    val longitude: Double,
    val fetcher: WeatherFetcher
) : Runnable {

    override fun run() {
        val lat = latitude
        val lon = longitude
        try {
            // Locale.US keeps a dot as the decimal separator, and %.4f rounds 51.50735 to 51.5074.
            // The forecast address is the "weatherUrl" setting, Open-Meteo by default.
            val urlString = String.format(
                Locale.US,
                "%s?latitude=%.4f&longitude=%.4f" +
                    "&current=temperature_2m,weather_code,is_day" +
                    "&hourly=temperature_2m" +
                    "&daily=temperature_2m_max,temperature_2m_min" +
                    "&timezone=auto&forecast_days=2",
                fetcher.activity.prefs.prefs.getString("weatherUrl", "https://api.open-meteo.com/v1/forecast"), lat, lon
            )
            val conn = URL(urlString).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Each timeout is 8 s, and the body is read in full before disconnect runs in finally.
            val body = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }

            val json = JSONObject(body)
            val current = json.getJSONObject("current")
            val currentTime = current.getString("time")
            // roundToInt rounds halves upward, so 12.5 becomes 13 and -0.5 becomes 0.
            val temp = current.getDouble("temperature_2m").roundToInt()
            val code = current.getInt("weather_code")
            // A missing is_day field is treated as daytime.
            val isDay = current.optInt("is_day", 1) == 1

            val daily = json.getJSONObject("daily")
            // Index 0 is the first of the two requested days, which is the current local day
            // because of timezone=auto.
            val maxTemp = daily.getJSONArray("temperature_2m_max").getDouble(0).roundToInt()
            val minTemp = daily.getJSONArray("temperature_2m_min").getDouble(0).roundToInt()

            val hourly = json.getJSONObject("hourly")
            val times = hourly.getJSONArray("time")
            val temps = hourly.getJSONArray("temperature_2m")
            val hours = ArrayList<HourlyForecast>()
            for (i in 0 until times.length()) {
                val timeStr = times.getString(i)
                // Times share one ISO local format, so string order matches time order; only hours
                // strictly after the current time are kept, up to three.
                if (timeStr.compareTo(currentTime) > 0 && hours.size < 3) {
                    // Characters 11–12 hold the hour; for example, 0 becomes "12 AM", 12 becomes
                    // "12 PM" and 13 becomes "1 PM".
                    val h = timeStr.substring(11, 13).toIntOrNull()
                    if (h != null) {
                        val hour = if (h % 12 == 0) 12 else h % 12
                        val amPm = if (h < 12) " AM" else " PM"
                        val hTemp = temps.getDouble(i).roundToInt()
                        hours.add(HourlyForecast(hTemp, "$hour$amPm"))
                    }
                }
            }

            val cityName: String? = try {
                if (Geocoder.isPresent()) {
                    val geocoder = Geocoder(fetcher.activity, Locale.ENGLISH)
                    val addresses: List<Address>? = geocoder.getFromLocation(lat, lon, 1)
                    val addr = addresses?.firstOrNull()
                    // Falls back from locality to subAdminArea to adminArea, and yields null if no
                    // address is returned.
                    addr?.locality ?: addr?.subAdminArea ?: addr?.adminArea
                } else null
            } catch (_: Exception) { null }

            fetcher.mainHandler.post(WeatherUpdate(fetcher, temp, code, isDay, maxTemp, minTemp, hours, cityName))
        } catch (_: Exception) {
            // Missing JSON keys, network errors and HTTP failures all land here, so no partial
            // update is posted.
            fetcher.mainHandler.post(ActionTask(6, fetcher))
        }
    }
}
