package app.obd;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * A polyline with a precomputed running distance from the first point to each point.
 */
public final class RoutePath {
    public final ArrayList<double[]> points;
    public final ArrayList<RouteStep> steps;
    public final double totalLength;
    public final double lengthScale;
    public final double[] cumulative;

    /**
     * totalLength and lengthScale are stored as given and are not derived from points.
     */
    public RoutePath(ArrayList points, ArrayList steps, double totalLength, double lengthScale) {
        this.points = points;
        this.steps = steps;
        this.totalLength = totalLength;
        this.lengthScale = lengthScale;
        // cumulative[0] stays 0. For three points 100 m apart the array is {0, 100, 200}, and
        // empty points give an empty array.
        double[] cumulative = new double[points.size()];
        int size = points.size();
        for (int i = 1; i < size; i++) {
            int i2 = i - 1;
            double d = cumulative[i2];
            ExecutorService executorService = PlaceSearch.executor;
            cumulative[i] = d + PlaceSearch.distanceMeters(((double[]) this.points.get(i2))[0], ((double[]) this.points.get(i2))[1], ((double[]) this.points.get(i))[0], ((double[]) this.points.get(i))[1]);
        }
        this.cumulative = cumulative;
    }

    /** The route's time in seconds (lengthScale), under the name NavGuidance reads. */
    public double getDuration() {
        return lengthScale;
    }
}
