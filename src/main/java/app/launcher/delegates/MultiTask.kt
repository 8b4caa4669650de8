/*
 * A Runnable that carries out one of several small actions chosen by the integer kind, casting
 * target and payload to whatever types that branch expects. Kinds 0, 4 and 5 hand a value to a
 * callback. Kinds 1 and 2 release audio or map resources. Kind 3 loads a thumbnail from a disk
 * cache or over HTTP and posts it back through BitmapCache.handler instead of returning it. Kind 6
 * records an update outcome, kind 7 refills the drawer, and any other kind shows the soft
 * keyboard. A kind paired with the wrong argument types fails with ClassCastException at the first
 * cast.
 */
package app.launcher.delegates

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioTrack
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.obd.BackgroundTask as Action
import app.obd.AlertPlayer
import app.obd.BitmapCache
import app.obd.GoogleMapImpl
import app.obd.PlaybackTracker
import app.obd.TaskResult
import app.obd.UpdateManager
import app.ui.AppDrawer
import app.ui.PopupDialog
import com.lanneno.launcher.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlin.jvm.internal.Ref

/**
 * General-purpose [Runnable] dispatcher.
 *
 * [kind] selects which action to execute.
 *
 * [target] – primary object the action operates on
 * [payload] – secondary argument
 */
class MultiTask(val target: Any, val payload: Any?, val kind: Int) : Runnable {

    /**
     * Needed because the generic list casts in kinds 5 and 7 cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> (target as MainActivity).handleResult(payload as TaskResult)

            1 -> {
                val player = target as AlertPlayer
                val am = player.audioManager
                try {
                    // Audio focus is given up before the identity check, so it is dropped even
                    // when the track has already been replaced.
                    am.abandonAudioFocus(null)
                } catch (_: Exception) {}
                val track = payload as AudioTrack
                // Only the track that is still current is released and cleared; a newer track
                // assigned in the meantime is left untouched.
                if (player.currentTrack === track) {
                    try {
                        track.release()
                        player.currentTrack = null
                    } catch (_: Exception) {}
                }
            }

            2 -> {
                val map = target as GoogleMapImpl
                map.stop()
                map.finish(true)
                val key = payload as String
                // The snapshot entry keyed by payload is removed only after the map has been
                // stopped and finished.
                PlaybackTracker.mapSnapshots.remove(key)
            }

            3 -> {
                val dir = BitmapCache.cacheDir
                val url = target as String
                var bitmap: Bitmap? = null
                // Cache file name is the MD5 of the URL in hex.
                val file: File? = if (dir != null) {
                    val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
                    // The 16 digest bytes become 32 lowercase hex characters plus ".png"; with no
                    // cache directory, the file stays null and nothing is read or written.
                    File(dir, digest.joinToString("") { "%02x".format(it) } + ".png")
                } else {
                    null
                }
                // A missing or undecodable file yields null, which sends the branch to the
                // download path.
                val cached = if (file != null && file.exists()) BitmapFactory.decodeFile(file.path) else null
                if (cached != null) {
                    bitmap = cached
                } else {
                    try {
                        val conn = URL(url).openConnection() as HttpURLConnection
                        conn.connectTimeout = 6000
                        conn.readTimeout = 6000
                        conn.instanceFollowRedirects = true
                        conn.setRequestProperty("User-Agent", "CarLauncher/0.3")
                        val bytes = try {
                            conn.inputStream.use { input ->
                                val out = ByteArrayOutputStream(maxOf(8192, input.available()))
                                input.copyTo(out, 8192)
                                out.toByteArray()
                            }
                        } finally {
                            // The connection is disconnected in finally, so a failed read still
                            // releases it.
                            conn.disconnect()
                        }
                        // Skip oversized payloads, then downsample so the width stays within 160 px.
                        if (bytes.size <= 2000000) {
                            val bounds = BitmapFactory.Options()
                            bounds.inJustDecodeBounds = true
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                            // A bounds-only decode leaves outWidth at zero or below when the bytes
                            // are not an image, so nothing is decoded.
                            if (bounds.outWidth > 0) {
                                var sampleSize = 1
                                // Doubles until the scaled width is 160 or less; for example, a
                                // width of 1000 gives 1000, 500, 250 and stops at 125, so
                                // sampleSize is 8.
                                while (bounds.outWidth / sampleSize > 160) sampleSize *= 2
                                val opts = BitmapFactory.Options()
                                opts.inSampleSize = sampleSize
                                val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                                // Decodes narrower than 16 px are dropped, leaving bitmap null and
                                // the file unwritten.
                                if (decoded != null && decoded.width >= 16) {
                                    if (file != null) {
                                        try {
                                            FileOutputStream(file).use {
                                                // A failed cache write is ignored, and the decoded
                                                // bitmap is still delivered.
                                                decoded.compress(Bitmap.CompressFormat.PNG, 100, it)
                                            }
                                        } catch (_: Exception) {}
                                    }
                                    bitmap = decoded
                                }
                            }
                        }
                    } catch (_: Exception) {}
                }
                // Posted on every path with the url, and bitmap is null whenever the cache read,
                // download or decode failed.
                BitmapCache.handler.post(Action(url, bitmap, payload as functions.Callback0, 0))
            }

            4 -> (target as TextCallback).onText(payload as String?)

            5 -> (target as ListCallback).onList(payload as List<Nothing>?)

            6 -> {
                val mgr = target as Ref.BooleanRef
                val msg = payload as Ref.ObjectRef<*>
                // A true element gives "ready" and 1f progress, and a false one gives "error" and
                // 0f; the message may be null either way.
                UpdateManager.status = if (mgr.element) "ready" else "error"
                UpdateManager.errorMessage = msg.element as String?
                UpdateManager.progressPercent = if (mgr.element) 1f else 0f
                PlaybackTracker.scheduleReset()
            }

            7 -> {
                val drawer = target as AppDrawer
                // The list is cleared and refilled in place, and notifyDataSetChanged makes the
                // adapter redraw the new contents.
                drawer.items.clear()
                drawer.items.addAll(payload as List<Nothing>)
                drawer.adapter.notifyDataSetChanged()
            }

            else -> {
                val popupField = target as PopupDialog
                val editView = payload as EditText
                try {
                    val imm = popupField.activity.getSystemService("input_method") as InputMethodManager
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT; any failure to get the service
                    // or show the keyboard is swallowed.
                    imm.showSoftInput(editView, 1)
                } catch (_: Exception) {}
            }
        }
    }
}
