package app.obd;

import app.launcher.delegates.RouteListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the routing server at the routeUrl setting for a route from start to dest, then, on the
 * main thread, hands it on: the first request (NavGuidance state "routing") becomes the route
 * preview, a reroute goes to ActionTask kind 1. A route that cannot be had is null.
 * <p>
 * Request: GET {routeUrl}?from={lat},{lon}&to={lat},{lon}&bearing={degrees, -1 unknown}.
 * Reply: {"distance": metres, "duration": seconds, "points": [[lat, lon], ...],
 * "steps": [{"type": "left", "exit": 0, "road": "Galle Road", "distance": metres from start}, ...]}.
 */
public final class RouteLookupTask implements Runnable {
    public final double[] start;
    public final PlaceResult dest;
    public final float bearing;

    public RouteLookupTask(double[] start, PlaceResult dest, float bearing) {
        this.start = start;
        this.dest = dest;
        this.bearing = bearing;
    }

    @Override
    public void run() {
        final RoutePath route = fetch();
        NavGuidance.INSTANCE.getMainHandler().post(() -> deliver(route));
    }

    private RoutePath fetch() {
        try {
            AppPrefs store = PlaceSearch.INSTANCE.getStore();
            String base = store != null ? store.getRouteUrl() : "";
            if (base.isEmpty()) {
                return null;
            }
            URL url = new URL(base + (base.contains("?") ? "&" : "?")
                    + "from=" + start[0] + "," + start[1]
                    + "&to=" + dest.latitude + "," + dest.longitude
                    + "&bearing=" + bearing);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(9000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            JSONObject o = new JSONObject(body.toString("UTF-8"));
            JSONArray pts = o.getJSONArray("points");
            ArrayList<double[]> points = new ArrayList<>();
            for (int i = 0; i < pts.length(); i++) {
                JSONArray p = pts.getJSONArray(i);
                points.add(new double[]{p.getDouble(0), p.getDouble(1)});
            }
            JSONArray st = o.getJSONArray("steps");
            ArrayList<RouteStep> steps = new ArrayList<>();
            for (int i = 0; i < st.length(); i++) {
                JSONObject s = st.getJSONObject(i);
                steps.add(new RouteStep(s.getString("type"), s.optInt("exit"), s.optString("road"), s.getDouble("distance")));
            }
            // NavGuidance needs at least a start and an end.
            if (points.size() < 2 || steps.isEmpty()) {
                return null;
            }
            return new RoutePath(points, steps, o.getDouble("distance"), o.getDouble("duration"));
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(RoutePath route) {
        if (!"routing".equals(NavGuidance.state)) {
            new ActionTask(1, route).run();
            return;
        }
        // A newer destination has been picked meanwhile.
        if (NavGuidance.destination != dest) {
            return;
        }
        RouteListener listener = NavGuidance.INSTANCE.getListener();
        if (route == null) {
            NavGuidance.state = "idle";
            Voice.speak(Strings.translate("No route found"), "No route found");
            if (listener != null) {
                listener.onRouteChanged(null);
            }
        } else {
            NavGuidance.route = route;
            NavGuidance.state = "preview";
            if (listener != null) {
                listener.onResult(route);
            }
        }
        PlaybackTracker.scheduleReset();
    }
}
