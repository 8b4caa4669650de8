package app.obd;

/**
 * One manoeuvre of a route: type is depart, arrive, left, right, sharpLeft, sharpRight,
 * slightLeft, slightRight, keepLeft, keepRight, uturn or roundabout; exit is the roundabout exit
 * (0 when none); distance is metres from the route's start.
 */
public final class RouteStep {
    public final String type;
    public final int exit;
    public final String roadName;
    public final double distance;

    public RouteStep(String type, int exit, String roadName, double distance) {
        this.type = type;
        this.exit = exit;
        this.roadName = roadName;
        this.distance = distance;
    }
}
