/*
 * Wraps single Android framework calls in static methods, so callers reach permission checks and
 * requests, notification action and icon setup, and AudioTrack building through one place. Each
 * method forwards its arguments unchanged, except where it adds a fixed value such as a request
 * code.
 */
package compat;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.media.AudioTrack;

import com.lanneno.launcher.MainActivity;

public abstract class PlatformCompat {

  // ─── Permission checks ────────────────────────────────────────────────────

  public static int checkBluetoothConnectPermission(MainActivity activity) {
    // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as reported by the
    // activity's own check.
    return activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
  }

  public static int checkFineLocationPermission(MainActivity activity) {
    return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
  }

  public static int checkRecordAudioPermission(MainActivity activity) {
    return activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
  }

  // ─── Permission requests at fixed request codes ──────────────────────────

  public static void requestPermissionsWithCode7(MainActivity activity, String[] permissions) {
    // The code comes back in the activity's onRequestPermissionsResult, which lets it tell this
    // request apart from those made with 9, 12 or 13.
    activity.requestPermissions(permissions, 7);
  }

  public static void requestPermissionsWithCode9(MainActivity activity, String[] permissions) {
    activity.requestPermissions(permissions, 9);
  }

  public static void requestPermissionsWithCode12(MainActivity activity, String[] permissions) {
    activity.requestPermissions(permissions, 12);
  }

  public static void requestPermissionsWithCode13(MainActivity activity, String[] permissions) {
    activity.requestPermissions(permissions, 13);
  }

  // ─── Notification.Action builder ─────────────────────────────────────────

  public static Notification.Action.Builder newActionBuilder(
      Icon icon, CharSequence title, PendingIntent intent) {
    return new Notification.Action.Builder(icon, title, intent);
  }

  // ─── Icon helpers ─────────────────────────────────────────────────────────

  public static Icon createIconWithResource(int resId, String packageName) {
    // The parameters are in the opposite order to Icon.createWithResource, which takes the package
    // name first.
    return Icon.createWithResource(packageName, resId);
  }

  public static void setIconTintList(Icon icon, ColorStateList tint) {
    // Changes the given icon in place and returns nothing, so the caller keeps using the same Icon
    // object.
    icon.setTintList(tint);
  }

  public static void setIconTintMode(Icon icon, PorterDuff.Mode mode) {
    icon.setTintMode(mode);
  }

  // ─── AudioTrack.Builder chain ─────────────────────────────────────────────

  public static AudioTrack.Builder newAudioTrackBuilder() {
    // Returns a new builder with framework defaults; callers chain setters on it and then build.
    return new AudioTrack.Builder();
  }

  public static AudioTrack.Builder setStreamTransferMode(AudioTrack.Builder builder) {
    return builder.setTransferMode(AudioTrack.MODE_STATIC);
  }

  // ─── No-op ────────────────────────────────────────────────────────────────

  public static void noop() {
  }
}
