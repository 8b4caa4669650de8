/*
 * Runs radio playback as a foreground service: a PLAY intent stores the URL and name, posts an
 * ongoing notification and calls startPlayback, which builds a new MediaPlayer and prepares it
 * asynchronously. Progress is published through PlaybackTracker.radioState and
 * RadioController.notifyStateChanged, as buffering, playing, idle or error. Player errors, stream
 * completion and setup exceptions all go to retryPlayback, which either schedules another
 * startPlayback or tears the service down; retryCount is reset only by a PLAY intent.
 */
package com.lanneno.launcher.core

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import app.obd.ActionTask
import app.obd.PlaybackTracker
import app.obd.RadioController

import compat.ForegroundStopHelper
import compat.NotificationHelper

import com.lanneno.launcher.MainActivity

/**
 * Foreground service that streams a radio URL with MediaPlayer, retrying a
 * failed or ended stream up to two times before giving up.
 */
class RadioService : Service() {
    private var player: MediaPlayer? = null
    private var streamUrl: String = ""
    private var stationName: String = ""
    private var retryCount = 0

    override fun onBind(intent: Intent?): IBinder? = null

    private fun releasePlayer() {
        // Stop and release are guarded separately, so a stop that throws on a player in the wrong
        // state still lets release run.
        try { player?.stop() } catch (_: Exception) {}
        try { player?.release() } catch (_: Exception) {}
        player = null
        // Focus taken by startPlayback is given back; startPlayback takes it again after this.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        @Suppress("DEPRECATION") audioManager.abandonAudioFocus(null)
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PLAY -> {
                // A PLAY without a URL leaves the service as it was, without entering the
                // foreground.
                streamUrl = intent!!.getStringExtra(EXTRA_URL) ?: return START_NOT_STICKY
                stationName = intent.getStringExtra(EXTRA_NAME) ?: "Radio"
                retryCount = 0
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.ensureChannels()
                    nm.createNotificationChannel(NotificationHelper.radioChannel())
                    NotificationHelper.channelBuilder(this)
                } else {
                    @Suppress("DEPRECATION") Notification.Builder(this)
                }
                val open = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // FLAG_IMMUTABLE is only added from API 23, where the flag exists.
                val pi = PendingIntent.getActivity(
                    this, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
                )
                val notification = builder
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(stationName)
                    .setContentText("RoadCast radio")
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .build()
                // The service becomes foreground before buffering starts, so it is already
                // foreground while the stream prepares.
                startForeground(RADIO_FG_ID, notification)
                startPlayback()
            }
            ACTION_STOP -> {
                releasePlayer()
                PlaybackTracker.radioState = "idle"
                RadioController.notifyStateChanged()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ForegroundStopHelper.stopForegroundRemove(this)
                } else {
                    @Suppress("DEPRECATION") stopForeground(true)
                }
                stopSelf()
            }
        }
        // Null intents and unknown actions fall through to here; START_NOT_STICKY keeps the system
        // from recreating the service after it is killed.
        return START_NOT_STICKY
    }

    fun startPlayback() {
        // Every attempt starts from a fresh player, so a retry never reuses one that failed.
        releasePlayer()
        PlaybackTracker.radioState = "buffering"
        RadioController.notifyStateChanged()

        // Request audio focus for music playback.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(
            null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
        )

        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                // A bad URL or data source throws here and lands in the catch, which counts as a
                // failed attempt.
                setDataSource(this@RadioService, Uri.parse(streamUrl))
                setOnPreparedListener {
                    // A prepared player stays silent until start() is called.
                    it.start()
                    PlaybackTracker.radioState = "playing"
                    RadioController.notifyStateChanged()
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and retry twice for one failure.
                setOnErrorListener { _, _, _ ->
                    retryPlayback()
                    true
                }
                // A live stream that ends is treated like a failure and restarted.
                setOnCompletionListener { retryPlayback() }
                // Preparation runs in the background; the prepared, error and completion listeners
                // above receive the outcome.
                prepareAsync()
            }
        } catch (_: Exception) {
            retryPlayback()
        }
    }

    fun retryPlayback() {
        // Post-increment check: with retryCount 0 and 1 a restart is scheduled, and at 2 the else
        // branch runs, so one PLAY gets at most three attempts.
        if (retryCount++ < 2) {
            // The restart is posted to the main looper, so startPlayback runs on the main thread;
            // ActionTask 4 skips it if the radio was stopped meanwhile.
            Handler(Looper.getMainLooper()).postDelayed(ActionTask(4, this), 1500)
        } else {
            // Out of retries: the player is freed, the error state published, and the notification
            // and service removed the same way ACTION_STOP does.
            releasePlayer()
            PlaybackTracker.radioState = "error"
            RadioController.notifyStateChanged()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ForegroundStopHelper.stopForegroundRemove(this)
            } else {
                @Suppress("DEPRECATION") stopForeground(true)
            }
            stopSelf()
        }
    }

    companion object {
        const val ACTION_PLAY = "com.lanneno.radio.PLAY"
        const val ACTION_STOP = "com.lanneno.radio.STOP"
        const val EXTRA_URL = "url"
        const val EXTRA_NAME = "name"
        private const val RADIO_FG_ID = 41
    }
}
