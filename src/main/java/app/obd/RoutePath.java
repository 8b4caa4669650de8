package app.obd;

import java.util.ArrayList;

/**
 * A polyline with a precomputed running distance from the first point to each point; duration is
 * the route's time in seconds.
 */
public final class RoutePath {
    public final ArrayList<double[]> points;
    public final ArrayList<RouteStep> steps;
    public final double totalLength;
    public final double duration;
    public final double[] cumulative;

    /**
     * totalLength and duration are stored as given and are not derived from points.
     */
    public RoutePath(ArrayList points, ArrayList steps, double totalLength, double duration) {
        this.points = points;
        this.steps = steps;
        this.totalLength = totalLength;
        this.duration = duration;
        // cumulative[0] stays 0. For three points 100 m apart the array is {0, 100, 200}, and
        // empty points give an empty array.
        double[] cumulative = new double[points.size()];
        int size = points.size();
        for (int i = 1; i < size; i++) {
            double[] prev = this.points.get(i - 1);
            double[] point = this.points.get(i);
            cumulative[i] = cumulative[i - 1] + PlaceSearch.distanceMeters(prev[0], prev[1], point[0], point[1]);
        }
        this.cumulative = cumulative;
    }
}
