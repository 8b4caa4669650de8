/*
 * Maps a fixed integer index to one call on the map overlay's activity, so one class can serve as
 * the click callback for every map-screen button. Each call returns Kotlin's Unit, which lets the
 * object stand in for a no-argument callback that yields a value.
 */
package app.ui;

/** Click bodies for the map screen's places and controls, one per index. */
public final class ChangeFormatTask implements functions.Callback0 {
public final int index;
public final MapOverlayView host;

public ChangeFormatTask(final MapOverlayView host, final int index) {
  this.index = index;
  this.host = host;
}

@Override
public final Object call() {
  // Indexes 0 and 8 both cancel navigation, and indexes 2 to 5 share navNearby with different
  // category strings. Any index outside 0–15, including a negative one, falls through to navHome.
  switch (index) {
  case 0:
    host.activity.navCancel();
    return kotlin.Unit.INSTANCE;
  case 1:
    host.activity.navWork();
    return kotlin.Unit.INSTANCE;
  case 2:
    host.activity.navNearby("fuel");
    return kotlin.Unit.INSTANCE;
  case 3:
    host.activity.navNearby("atm");
    return kotlin.Unit.INSTANCE;
  case 4:
    host.activity.navNearby("hospital");
    return kotlin.Unit.INSTANCE;
  case 5:
    host.activity.navNearby("restaurant");
    return kotlin.Unit.INSTANCE;
  case 6:
    host.activity.navStart();
    return kotlin.Unit.INSTANCE;
  case 7:
    host.activity.navOpenGoogle();
    return kotlin.Unit.INSTANCE;
  case 8:
    host.activity.navCancel();
    return kotlin.Unit.INSTANCE;
  case 9:
    host.activity.navMute();
    return kotlin.Unit.INSTANCE;
  case 10:
    host.activity.mapZoom(1);
    return kotlin.Unit.INSTANCE;
  case 11:
    host.activity.mapZoom(-1);
    return kotlin.Unit.INSTANCE;
  case 12:
    host.activity.mapRecenter();
    return kotlin.Unit.INSTANCE;
  case 13:
    host.activity.closeNavMap();
    return kotlin.Unit.INSTANCE;
  case 14:
    host.activity.navSearch();
    return kotlin.Unit.INSTANCE;
  case 15:
    host.activity.voice();
    return kotlin.Unit.INSTANCE;
  default:
    host.activity.navHome();
    return kotlin.Unit.INSTANCE;
  }
}
}
