package app.launcher.delegates;

import app.obd.RoutePath;

/** Hears NavGuidance's route: a new one adopted (onResult), or a change to another or to none. */
public interface RouteListener {
    void onResult(RoutePath route);

    void onRouteChanged(RoutePath route);
}
