package app.ui;

/** Click bodies that screens pass into button calls, one per index. */
public final class DashboardAction implements R.a_2 {
public final int index;
public final Scene host;

public DashboardAction(final Scene host, final int index) {
  this.index = index;
  this.host = host;
}

@Override
public final Object a() {
  // Callers hard-code these numbers (the licence screen uses 10 to 13), so renumbering a case
  // retargets their buttons. Several targets repeat: 7, 10 and 26 all open apps, and 12 and 17
  // both go home.
  switch (index) {
  case 0:
    host.host.nearby("parking");
    return K.e_2.a;
  case 1:
    host.host.openMaps();
    return K.e_2.a;
  case 2:
    host.host.music();
    return K.e_2.a;
  case 3:
    host.host.openRadio();
    return K.e_2.a;
  case 4:
    host.host.phone();
    return K.e_2.a;
  case 5:
    host.host.openReminders();
    return K.e_2.a;
  case 6:
    host.host.openGarage();
    return K.e_2.a;
  case 7:
    host.host.openApps();
    return K.e_2.a;
  case 8:
    host.host.navHome();
    return K.e_2.a;
  case 9:
    host.host.navWork();
    return K.e_2.a;
  case 10:
    host.host.openApps();
    return K.e_2.a;
  case 11:
    host.host.openHomeSettings();
    return K.e_2.a;
  case 12:
    host.host.goHome();
    return K.e_2.a;
  case 13:
    host.host.licenceEnter();
    return K.e_2.a;
  case 14:
    host.host.obdConnectDialog();
    return K.e_2.a;
  case 15:
    host.host.obdDemo();
    return K.e_2.a;
  case 16:
    host.host.openBluetoothSettings();
    return K.e_2.a;
  case 17:
    host.host.goHome();
    return K.e_2.a;
  case 18:
    host.host.obdDisconnect();
    return K.e_2.a;
  case 19:
    host.host.obdClearConfirm();
    return K.e_2.a;
  case 20:
    host.host.openObd();
    return K.e_2.a;
  case 21:
    host.host.openRadio();
    return K.e_2.a;
  case 22:
    host.host.phone();
    return K.e_2.a;
  case 23:
    host.host.openObd();
    return K.e_2.a;
  case 24:
    host.host.openReminders();
    return K.e_2.a;
  case 25:
    host.host.openGarage();
    return K.e_2.a;
  case 26:
    host.host.openApps();
    return K.e_2.a;
  case 27:
    host.host.openObd();
    return K.e_2.a;
  case 28:
    host.host.openGarage();
    return K.e_2.a;
  // Any index outside 0 to 28, negatives included, ends up here and opens the settings menu.
  default:
    host.host.openSettingsMenu();
    return K.e_2.a;
  }
}
}
