package compat;

import android.app.Service;

/** API 24+ way to leave the foreground and remove the service's notification. */
public abstract class ForegroundStopHelper {

  public static void stopForegroundRemove(Service svc) {
    svc.stopForeground(Service.STOP_FOREGROUND_REMOVE);
  }
}
