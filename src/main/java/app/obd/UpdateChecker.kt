/*
 * Runs on a background thread, downloads a JSON update manifest and reduces it to a status string
 * for the main thread. The parsed manifest is posted as UpdateTask before the status is worked
 * out. Status and message travel in Ref holders to MultiTask, which is posted last, so it runs
 * after UpdateTask whenever both are posted.
 */
package app.obd

import android.os.Build
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Background self-update check; hands the verdict ("available", "none" or "error") to the main thread. */
class UpdateChecker(
    val currentVersion: Long,
    val prefs: AppPrefs,
    val listener: functions.Callback1?,
) : Runnable {
    override fun run() {
        val mainHandler = UpdateManager.mainHandler
        val status = Ref.ObjectRef<String>()
        val message = Ref.ObjectRef<String>()
        message.element = ""
        try {
            // This reads UpdateManager's prefs, not the constructor's prefs; a missing or blank
            // updateUrl falls back to the built-in address.
            val url = URL(UpdateManager.prefs?.prefs?.getString("updateUrl", "")
                ?.takeIf { it.isNotBlank() }
                ?: "https://app-host.example/update.json")
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 10000
            connection.useCaches = false
            connection.setRequestProperty("User-Agent", "HudClient")
            val json = try {
                // A non-200 reply throws, which the outer catch reports as "error"; the finally
                // block disconnects either way.
                if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode}")
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
            val obj = JSONObject(json)
            // A missing versionCode gives 0, so no update is reported for any non-negative
            // currentVersion.
            val latest = obj.optInt("versionCode")
            val minSdk = obj.optInt("minSdk", 21)
            // Publish the fetched manifest on the main thread.
            mainHandler.post(UpdateTask(latest, obj))
            if (latest.toLong() > currentVersion) {
                val apkUrl = obj.optString("url")
                // For example, with versionCode 42, current 40 and minSdk 26 on SDK 24, the status
                // is "none".
                val canInstall = apkUrl.isNotBlank() && Build.VERSION.SDK_INT >= minSdk
                status.element = if (canInstall) "available" else "none"
            } else {
                status.element = "none"
            }
        } catch (e: Exception) {
            status.element = "error"
            message.element = "Couldn't check for updates — no internet?"
        }
        // The message stays "" unless the check failed.
        mainHandler.post(MultiTask(prefs, status, message, listener, 0))
    }
}
