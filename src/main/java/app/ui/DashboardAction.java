/*
 * Turns an integer index into one call on the scene's host, so screens can pass a small numbered
 * object as each button's click action instead of a separate lambda. The index is fixed at
 * construction and read on every call, and every branch returns Kotlin's Unit.
 */
package app.ui;

/** Click bodies that screens pass into button calls, one per index. */
public final class DashboardAction implements functions.Callback0 {
public final int index;
public final Scene host;

public DashboardAction(final Scene host, final int index) {
  this.index = index;
  this.host = host;
}

@Override
public final Object call() {
  // Several indexes reach the same host call: 7, 10 and 26 open apps; 12 and 17 go home; 3 and 21
  // open the radio; 4 and 22 open the phone; 5 and 24 open reminders; 6, 25 and 28 open the
  // garage; 20, 23 and 27 open the OBD screen. Any index outside 0–28 falls to openSettingsMenu.
  // LicenceScreen uses 10, 11, 12 and 13.
  switch (index) {
  case 0:
    host.host.nearby("parking");
    return kotlin.Unit.INSTANCE;
  case 1:
    host.host.openMaps();
    return kotlin.Unit.INSTANCE;
  case 2:
    host.host.music();
    return kotlin.Unit.INSTANCE;
  case 3:
    host.host.openRadio();
    return kotlin.Unit.INSTANCE;
  case 4:
    host.host.phone();
    return kotlin.Unit.INSTANCE;
  case 5:
    host.host.openReminders();
    return kotlin.Unit.INSTANCE;
  case 6:
    host.host.openGarage();
    return kotlin.Unit.INSTANCE;
  case 7:
    host.host.openApps();
    return kotlin.Unit.INSTANCE;
  case 8:
    host.host.navHome();
    return kotlin.Unit.INSTANCE;
  case 9:
    host.host.navWork();
    return kotlin.Unit.INSTANCE;
  case 10:
    host.host.openApps();
    return kotlin.Unit.INSTANCE;
  case 11:
    host.host.openHomeSettings();
    return kotlin.Unit.INSTANCE;
  case 12:
    host.host.goHome();
    return kotlin.Unit.INSTANCE;
  case 13:
    host.host.licenceEnter();
    return kotlin.Unit.INSTANCE;
  case 14:
    host.host.obdConnectDialog();
    return kotlin.Unit.INSTANCE;
  case 15:
    host.host.obdDemo();
    return kotlin.Unit.INSTANCE;
  case 16:
    host.host.openBluetoothSettings();
    return kotlin.Unit.INSTANCE;
  case 17:
    host.host.goHome();
    return kotlin.Unit.INSTANCE;
  case 18:
    host.host.obdDisconnect();
    return kotlin.Unit.INSTANCE;
  case 19:
    host.host.obdClearConfirm();
    return kotlin.Unit.INSTANCE;
  case 20:
    host.host.openObd();
    return kotlin.Unit.INSTANCE;
  case 21:
    host.host.openRadio();
    return kotlin.Unit.INSTANCE;
  case 22:
    host.host.phone();
    return kotlin.Unit.INSTANCE;
  case 23:
    host.host.openObd();
    return kotlin.Unit.INSTANCE;
  case 24:
    host.host.openReminders();
    return kotlin.Unit.INSTANCE;
  case 25:
    host.host.openGarage();
    return kotlin.Unit.INSTANCE;
  case 26:
    host.host.openApps();
    return kotlin.Unit.INSTANCE;
  case 27:
    host.host.openObd();
    return kotlin.Unit.INSTANCE;
  case 28:
    host.host.openGarage();
    return kotlin.Unit.INSTANCE;
  default:
    host.host.openSettingsMenu();
    return kotlin.Unit.INSTANCE;
  }
}
}
