/*
 * Keeps the wake-phrase listener alive inside a foreground service: each start command posts an
 * ongoing notification, enters the foreground and then starts WakeLoop's thread. onDestroy shuts
 * that thread down through WakeLoop's shared listening flag and thread reference.
 */
package com.lanneno.launcher.core

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import compat.ForegroundServiceHelper
import compat.NotificationHelper

import com.lanneno.launcher.MainActivity

import app.obd.Strings
import app.obd.WakeLoop

/**
 * Foreground service hosting the wake-phrase listener thread.
 */
class WakeService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.ensureChannels()
            nm.createNotificationChannel(NotificationHelper.wakeChannel())
        }

        val open = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 2 differs from the 0 used by RadioService, so the two services'
        // PendingIntents to MainActivity stay separate.
        val pi = PendingIntent.getActivity(
            this, 2, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.wakeBuilder(this)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }.setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle(Strings.localize("Nova is listening for your wake phrase"))
            .setContentText(Strings.localize("Say it any time to give a voice command"))
            .setContentIntent(pi)
            .setOngoing(true)
            .build()

        // If entering the foreground throws, the service stops itself without starting the
        // listener thread.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundServiceHelper.startForeground(this, notification)
            } else {
                startForeground(42, notification)
            }
        } catch (e: Exception) {
            stopSelf()
            return START_NOT_STICKY
        }
        WakeLoop.startWakeThread()
        // START_STICKY lets the system restart the service, and with it the listener, after it is
        // killed.
        return START_STICKY
    }

    override fun onDestroy() {
        // Clears the loop's flag, interrupts the thread and drops the shared reference, undoing
        // what startWakeThread set up.
        WakeLoop.listening = false
        WakeLoop.wakeThread?.interrupt()
        WakeLoop.wakeThread = null
        super.onDestroy()
    }
}
