package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** API 29+ start of the wake-phrase service in the foreground, under id 42 as before Q. */
public abstract class ForegroundServiceHelper {

  public static void startForeground(Service svc, Notification notif) {
    // The types are the ones the manifest declares for the service.
    svc.startForeground(42, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
  }
}
