package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for a routing server on 127.0.0.1, on its own road grid: straight roads every
 * 0.0025 degrees of latitude (streets, running east-west) and of longitude (avenues, running
 * north-south), with a roundabout where every fourth street meets every fourth avenue.
 * GET /route?from=lat,lon&amp;to=lat,lon&amp;bearing=degrees (-1 or absent: unknown) snaps both
 * points to their nearest crossing and drives along one road, then the other: first the one whose
 * direction is nearer the bearing (north-south when unknown). It answers
 * {"distance": metres, "duration": seconds, "points": [[lat, lon], ...] (about every 20 m),
 * "steps": [{"type", "exit", "road", "distance": metres from the start}, ...]} with the step types
 * depart, left, right, roundabout (exit 1 left, 2 straight on, 3 right: traffic keeps left) and
 * arrive. Speed is 40 km/h plus 10 s at each turn or roundabout. Bad points answer 400.
 * Point the launcher at it with the prefs key "routeUrl" (file "lanneno") =
 * "http://127.0.0.1:&lt;port&gt;/route".
 */
public final class RouteStub extends HttpStub {
    static final double GRID = 0.0025;
    static final String[] AVENUES = {"Galle Road", "Duplication Road", "Flower Road", "Baseline Road", "Havelock Road", "Park Road"};
    static final String[] STREETS = {"Lotus Road", "Union Place", "Ward Place", "Green Path", "Dharmapala Mawatha", "Alfred Place"};

    /** How many routes it has answered. */
    public volatile int routes;

    public static RouteStub start(int port) throws IOException {
        RouteStub stub = new RouteStub();
        stub.serve(port, "/route", stub::handle);
        return stub;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            double[] from = point(q.get("from"));
            double[] to = point(q.get("to"));
            if (from == null || to == null) {
                send(ex, 400, "{\"error\":\"from and to must be lat,lon\"}");
                return;
            }
            double bearing = -1;
            try {
                bearing = Double.parseDouble(q.getOrDefault("bearing", "-1"));
            } catch (NumberFormatException ignored) {
            }
            routes++;
            send(ex, 200, route(from, to, bearing));
        }
    }

    /** The route as JSON. */
    static String route(double[] from, double[] to, double bearing) {
        int i0 = (int) Math.round(from[0] / GRID), j0 = (int) Math.round(from[1] / GRID);
        int i1 = (int) Math.round(to[0] / GRID), j1 = (int) Math.round(to[1] / GRID);
        // North-south first unless the bearing points nearer east or west.
        boolean eastWestFirst = false;
        if (bearing >= 0 && j1 != j0 && i1 != i0) {
            double ns = i1 > i0 ? 0 : 180, ew = j1 > j0 ? 90 : 270;
            eastWestFirst = angle(bearing, ew) < angle(bearing, ns);
        }
        int ic = eastWestFirst ? i0 : i1, jc = eastWestFirst ? j1 : j0;
        List<double[]> pts = new ArrayList<>();
        List<String> steps = new ArrayList<>();
        pts.add(from);
        double[] total = {0};
        addLine(pts, total, node(i0, j0));
        boolean firstEastWest = ic == i0 && jc == j0 ? i1 == i0 : ic == i0;
        String firstRoad = firstEastWest ? STREETS[Math.floorMod(i0, STREETS.length)] : AVENUES[Math.floorMod(j0, AVENUES.length)];
        steps.add(step("depart", 0, i0 == i1 && j0 == j1 ? "" : firstRoad, 0));
        // The first leg, with roundabouts passed straight on, then the turn onto the second.
        int[] heading = legTo(pts, steps, total, i0, j0, ic, jc);
        if (heading != null && (ic != i1 || jc != j1)) {
            int di = Integer.signum(i1 - ic), dj = Integer.signum(j1 - jc);
            // Headings are {north, east}: north then east is a right turn.
            boolean right = heading[0] * dj - heading[1] * di > 0;
            String road = di == 0 ? STREETS[Math.floorMod(ic, STREETS.length)] : AVENUES[Math.floorMod(jc, AVENUES.length)];
            steps.add(roundabout(ic, jc) ? step("roundabout", right ? 3 : 1, road, total[0])
                    : step(right ? "right" : "left", 0, road, total[0]));
        }
        legTo(pts, steps, total, ic, jc, i1, j1);
        addLine(pts, total, to);
        steps.add(step("arrive", 0, "", total[0]));
        int turns = steps.size() - 2;
        double duration = total[0] / (40 / 3.6) + 10.0 * turns;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US, "{\"distance\":%.1f,\"duration\":%.1f,\"points\":[", total[0], duration));
        for (int k = 0; k < pts.size(); k++) {
            if (k > 0) sb.append(',');
            sb.append(String.format(Locale.US, "[%.6f,%.6f]", pts.get(k)[0], pts.get(k)[1]));
        }
        sb.append("],\"steps\":[").append(String.join(",", steps)).append("]}");
        return sb.toString();
    }

    /** Drives from one crossing to another on one road; returns the heading, or null if no move. */
    private static int[] legTo(List<double[]> pts, List<String> steps, double[] total, int i, int j, int ti, int tj) {
        if (i == ti && j == tj) return null;
        int di = Integer.signum(ti - i), dj = Integer.signum(tj - j);
        while (i != ti || j != tj) {
            i += di;
            j += dj;
            addLine(pts, total, node(i, j));
            if (roundabout(i, j) && (i != ti || j != tj)) {
                String road = di == 0 ? STREETS[Math.floorMod(i, STREETS.length)] : AVENUES[Math.floorMod(j, AVENUES.length)];
                steps.add(step("roundabout", 2, road, total[0]));
            }
        }
        return new int[]{di, dj};
    }

    static boolean roundabout(int i, int j) {
        return Math.floorMod(i, 4) == 0 && Math.floorMod(j, 4) == 0;
    }

    static double[] node(int i, int j) {
        return new double[]{i * GRID, j * GRID};
    }

    /** Adds points every 20 m or less up to p, and their length to total[0]. */
    private static void addLine(List<double[]> pts, double[] total, double[] p) {
        double[] a = pts.get(pts.size() - 1);
        double d = metres(a, p);
        int n = Math.max(1, (int) Math.ceil(d / 20));
        for (int k = 1; k <= n; k++) {
            pts.add(new double[]{a[0] + (p[0] - a[0]) * k / n, a[1] + (p[1] - a[1]) * k / n});
        }
        total[0] += d;
    }

    private static String step(String type, int exit, String road, double distance) {
        return String.format(Locale.US, "{\"type\":\"%s\",\"exit\":%d,\"road\":\"%s\",\"distance\":%.1f}", type, exit, road, distance);
    }

    private static double angle(double a, double b) {
        double d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }

    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    private static double[] point(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lon = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        RouteStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("route stub: http://127.0.0.1:" + stub.port() + "/route");
    }
}
