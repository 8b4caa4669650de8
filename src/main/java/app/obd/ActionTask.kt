/*
 * Runs small jobs selected by kind on a single payload, each acting on shared singleton state:
 * NavGuidance route tracking, the ObdConnector connection loop, RadioController station reports
 * and playback, UpdateManager downloads, a WeatherFetcher flag and view upkeep. Kinds 2, 3 and 5
 * do blocking I/O on the calling thread, and kind 5 posts its outcome to a main handler. The other
 * kinds are quick state changes. Kind 2 holds its thread until ObdConnector.running turns false or
 * the thread is interrupted.
 */
package app.obd

import android.view.ViewGroup
import android.widget.FrameLayout
import app.launcher.delegates.MultiTask
import app.ui.SceneView
import com.lanneno.launcher.core.RadioService
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.jvm.internal.Ref

class ActionTask(val kind: Int, val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
    // Resets guidance if this is still the current destination.
            0 -> if (NavGuidance.destination === payload) NavGuidance.reset()
    // Adopts a new route and restarts progress along it.
            1 -> {
                val route = payload as RoutePath?
                if (NavGuidance.state == "active" && route != null) {
                    NavGuidance.route = route; NavGuidance.progressMeters = 0.0
                    NavGuidance.routeIndex = 0; NavGuidance.stepAnnouncements.clear()
                    NavGuidance.listener?.onResult(route)
                    // Progress is recomputed at once from the last known position instead of
                    // waiting for the next position update.
                    NavGuidance.updateProgress (PlaybackTracker.latitude, PlaybackTracker.longitude)
                }
            }
    // Connects and polls the adapter, reconnecting while running; waits longer after three failures.
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val connect = payload as () -> StreamConnection

                val connector = ObdConnector.INSTANCE
                var failStreak = 0
                // If pollLoop returns without throwing, the loop connects again at once with
                // failStreak still zero.
                while (ObdConnector.running) {
                    try {
                        // status moves to init and becomes live only after initAdapter returns.
                        // Each change is followed by scheduleReset.
                        ObdConnector.socket = connect(); ObdConnector.status = "init"
                        ObdConnector.statusText ="Talking to the car\u2026";
                        PlaybackTracker.scheduleReset()
                        connector.initAdapter()
                        ObdConnector.status = "live"; ObdConnector.statusText=""
                        failStreak = 0; PlaybackTracker.scheduleReset()
                        connector.pollLoop()
                    } catch (_: InterruptedException) {
                        return
                    } catch (e: Exception) {
                        try {
                            // The socket is closed and cleared before any retry, so the next pass
                            // always calls connect again.
                            ObdConnector.socket?.close()
                        } catch (_: Exception) {
                        }
                        ObdConnector.socket = null
                        // If running was cleared while the failure happened, no error is shown and
                        // the while condition ends the loop.
                        if (ObdConnector.running) {
                            failStreak++
                            ObdConnector.status = "error"
                            val msg = e.message ?: e.javaClass.simpleName
                            // The message is matched case-insensitively, in order. For example,
                            // "Read timed out" hits the timeout case, and text that matches
                            // nothing is cut to 90 characters.
                            ObdConnector.statusText =
                                when { msg.contains("UNABLE TO CONNECT", true) -> "Adapter found, but the car didn't answer. Turn the ignition ON."
                                       msg.contains("timeout", true) || msg.contains("timed out", true) -> "No answer from the adapter."
                                       msg.contains("read failed", true) || msg.contains("socket", true) -> "Couldn't connect. Is the adapter plugged in and paired?"
                                       else -> msg.take(90)
                                }

                            ObdConnector.resetReadings()
                            PlaybackTracker.scheduleReset()
                            try {
                                // A failStreak of 1 or 2 waits 3 s, while the third failure in a
                                // row and any later one wait 10 s. An interrupt during the wait
                                // ends the task.
                                Thread.sleep(if (failStreak < 3) 3000L else 10000L)
                            } catch (_: InterruptedException) {
                                return
                            }
                            ObdConnector.status = "connecting"; ObdConnector.statusText="Reconnecting\u2026"
                            PlaybackTracker.scheduleReset()
                        }
                    }
                }
            }
    // Reports a click on the station to the first server; the reply is ignored.
            3 -> {
                try {
                    // Only servers[0] is used, and the uuid is URL-encoded. Every error is
                    // swallowed.
                    val url = URL(RadioController.servers[0] + "/json/url/" + URLEncoder.encode((payload as RadioStation).uuid, "UTF-8"))
                    val conn = (url.openConnection() as HttpURLConnection).apply {
                        connectTimeout = 5000; readTimeout = 5000
                    }
                    conn.inputStream.close(); conn.disconnect()
                } catch (_: Exception) {
                }
            }
    // Resumes playback unless the player is idle.
            4 -> if (RadioController.currentState != "idle") (payload as RadioService).startPlayback()
    // Downloads the update with progress posts, then verifies it before keeping it.
            5 -> {
                val mainHandler = UpdateManager.mainHandler
                val done = Ref.BooleanRef(); val error = Ref.ObjectRef<Any?>(); error.element = ""
                try {
                    val file = payload as File
                    // Every entry in the update cache directory other than file is deleted before
                    // the download starts.
                    File(UpdateManager.appContext!!.cacheDir, "update").also { it.mkdirs()
                        it.listFiles()?.forEach { old -> if (old != file) old.delete() } }
                    val partial = File("${file.path}.part")
                    val conn = (URL(UpdateManager.downloadUrl).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 10000; readTimeout = 30000; instanceFollowRedirects = true
                    }
                    // When the server reports no length, downloadSize is used as the total. If that
                    // is not positive either, no progress is posted at all.
                    val total = conn.contentLength.toLong().let { if (it > 0) it else UpdateManager.downloadSize }
                    var got = 0L; var lastPost = 0L
                    conn.inputStream.use { input ->
                        partial.outputStream().use { out ->
                            val buf = ByteArray(32 * 1024)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n); got += n
                                val now = System.currentTimeMillis()
                                // Progress posts are throttled to at most one per 250 ms. For
                                // example, 5,000,000 bytes of a 20,000,000 total posts 0.25.
                                if (total > 0 && now - lastPost > 250) {
                                    lastPost = now
                                    mainHandler.post (
                                        ProgressPost
                                        ((got.toFloat() / total)))
                                }
                            }
                        }
                    }
                    conn.disconnect()
                    // Only a .part file that passes the checksum replaces file. done takes the
                    // rename result, so it can be false while error is still empty.
                    if (UpdateManager.isChecksumValid(partial)) {
                        file.delete(); done.element = partial.renameTo(file)
                    } else { partial.delete(); error.element = "The download was damaged — please try again." }
                } catch (_: Exception) {
                    error.element = "Download failed — check the internet and try again."
                }
                // Posted in every outcome; error stays empty unless one of the failure messages
                // was set.
                mainHandler.post (
                    MultiTask
                    (
                    done,
                    error,
                    6
                     ))
            }
            // Clears the fetching flag of the WeatherFetcher passed as payload.
            6 -> (payload as WeatherFetcher).fetching = false
    // Detaches the view from its parent, if any.
            7 -> (payload as FrameLayout).let { (it.parent as? ViewGroup)?.removeView(it) }
            else -> {
                val view = payload as SceneView
                // frameQueued is cleared before invalidate, so the flag is already false when the
                // redraw is requested.
                view.frameQueued = false
                view.invalidate()
            }
}
    }
}
