package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * API 26+ notification calls: the radio and wake-phrase channels, builders bound to them, and
 * starting a service in the foreground. Callers check the SDK level first.
 */
public abstract class NotificationHelper {

  public static final String RADIO_CHANNEL = "radio";
  public static final String WAKE_CHANNEL = "wake";

  private static NotificationChannel radio;
  private static NotificationChannel wake;

  /** Builds the two channel objects once; callers then register the one they need. */
  public static synchronized void ensureChannels() {
    if (radio == null) {
      // Low importance: an ongoing status notification that makes no sound.
      radio = new NotificationChannel(RADIO_CHANNEL, "Radio", NotificationManager.IMPORTANCE_LOW);
    }
    if (wake == null) {
      wake = new NotificationChannel(WAKE_CHANNEL, "Wake phrase", NotificationManager.IMPORTANCE_LOW);
    }
  }

  public static NotificationChannel radioChannel() {
    ensureChannels();
    return radio;
  }

  public static NotificationChannel wakeChannel() {
    ensureChannels();
    return wake;
  }

  public static Notification.Builder channelBuilder(Context ctx) {
    return new Notification.Builder(ctx, RADIO_CHANNEL);
  }

  public static Notification.Builder wakeBuilder(Context ctx) {
    return new Notification.Builder(ctx, WAKE_CHANNEL);
  }

  public static void startForegroundService(Context ctx, Intent intent) {
    ctx.startForegroundService(intent);
  }
}
