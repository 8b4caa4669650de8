package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the Nominatim place search (https://nominatim.openstreetmap.org/search) on
 * 127.0.0.1, answering from its own small list of places in Colombo. GET /search with q (a name or
 * a kind: fuel, petrol station, atm, hospital, restaurant, parking, ...), viewbox
 * (left,top,right,bottom in degrees: lon,lat,lon,lat), bounded (1: only places inside the box) and
 * limit (the last one given wins; default 10). format, addressdetails and countrycodes are accepted
 * and ignored. A place matches when every word of q begins a word of its name or is one of its
 * kind's words. Matches are sorted by distance from the box's centre (or kept in list order
 * without a box) and answered as a JSON array of {place_id, name, display_name, category, type,
 * lat, lon}, lat and lon as strings. No match answers []. A missing q answers 400.
 * Point the launcher at it with the prefs key "searchUrl" (file "lanneno") =
 * "http://127.0.0.1:&lt;port&gt;/search".
 */
public final class PlaceSearchStub extends HttpStub {

    /** A place: name, kind (Nominatim's type), street and area for the display name, position. */
    record Place(String name, String kind, String street, String area, double lat, double lon) {
    }

    /** The words that find each kind. */
    static final Map<String, String[]> KIND_WORDS = Map.of(
            "fuel", new String[]{"fuel", "petrol", "petrol station", "gas station", "filling station"},
            "atm", new String[]{"atm", "cash", "cash machine"},
            "hospital", new String[]{"hospital", "clinic"},
            "restaurant", new String[]{"restaurant", "food", "eat"},
            "parking", new String[]{"parking", "car park"},
            "cafe", new String[]{"cafe", "coffee"},
            "supermarket", new String[]{"supermarket", "grocery"});

    static final List<Place> PLACES = List.of(
            new Place("Fort Fuel Station", "fuel", "York Street", "Fort", 6.9340, 79.8445),
            new Place("Kollupitiya Filling Station", "fuel", "Galle Road", "Kollupitiya", 6.9105, 79.8500),
            new Place("Borella Fuel Centre", "fuel", "Baseline Road", "Borella", 6.9150, 79.8790),
            new Place("Dehiwala Petrol Shed", "fuel", "Galle Road", "Dehiwala", 6.8510, 79.8650),
            new Place("Pettah ATM", "atm", "Main Street", "Pettah", 6.9365, 79.8530),
            new Place("Union Place ATM", "atm", "Union Place", "Slave Island", 6.9180, 79.8600),
            new Place("Bambalapitiya ATM", "atm", "Galle Road", "Bambalapitiya", 6.8930, 79.8560),
            new Place("National Hospital", "hospital", "Regent Street", "Maradana", 6.9190, 79.8680),
            new Place("Lady Ridgeway Hospital", "hospital", "Dr Danister De Silva Mawatha", "Borella", 6.9170, 79.8750),
            new Place("Harbour Court Restaurant", "restaurant", "Chatham Street", "Fort", 6.9335, 79.8430),
            new Place("Galle Face Restaurant", "restaurant", "Galle Road", "Kollupitiya", 6.9210, 79.8460),
            new Place("Lotus Road Restaurant", "restaurant", "Lotus Road", "Fort", 6.9290, 79.8480),
            new Place("World Trade Center Car Park", "parking", "Echelon Square", "Fort", 6.9330, 79.8440),
            new Place("Beira Lake Parking", "parking", "Sir James Peiris Mawatha", "Slave Island", 6.9230, 79.8540),
            new Place("Galle Face Green", "park", "Galle Road", "Kollupitiya", 6.9250, 79.8450),
            new Place("Colombo Fort Railway Station", "station", "Olcott Mawatha", "Pettah", 6.9340, 79.8500),
            new Place("Viharamahadevi Park", "park", "Green Path", "Cinnamon Gardens", 6.9140, 79.8620),
            new Place("Independence Square", "monument", "Independence Avenue", "Cinnamon Gardens", 6.9040, 79.8680),
            new Place("Mount Lavinia Beach", "beach", "Hotel Road", "Mount Lavinia", 6.8300, 79.8630),
            new Place("Kelaniya Temple", "temple", "Kelaniya Road", "Kelaniya", 6.9530, 79.9190),
            new Place("Java Lounge Cafe", "cafe", "Marine Drive", "Kollupitiya", 6.9080, 79.8480),
            new Place("Keells Supermarket Union Place", "supermarket", "Union Place", "Slave Island", 6.9170, 79.8610));

    /** The last query string received, decoded. */
    public volatile String lastQuery;

    public static PlaceSearchStub start(int port) throws IOException {
        PlaceSearchStub stub = new PlaceSearchStub();
        stub.serve(port, "/search", stub::handle);
        return stub;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String raw = ex.getRequestURI().getRawQuery();
            lastQuery = raw == null ? "" : URLDecoder.decode(raw, StandardCharsets.UTF_8);
            Map<String, String> q = query(raw);
            String text = q.get("q");
            if (text == null || text.isBlank()) {
                send(ex, 400, "{\"error\":\"missing q\"}");
                return;
            }
            int limit = 10;
            try {
                limit = Integer.parseInt(q.getOrDefault("limit", "10"));
            } catch (NumberFormatException ignored) {
            }
            double[] box = null;
            String vb = q.get("viewbox");
            if (vb != null) {
                String[] parts = vb.split(",");
                if (parts.length == 4) {
                    try {
                        double x1 = Double.parseDouble(parts[0]), y1 = Double.parseDouble(parts[1]);
                        double x2 = Double.parseDouble(parts[2]), y2 = Double.parseDouble(parts[3]);
                        box = new double[]{Math.min(y1, y2), Math.min(x1, x2), Math.max(y1, y2), Math.max(x1, x2)};
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            boolean bounded = "1".equals(q.get("bounded"));
            List<Place> found = new ArrayList<>();
            for (Place p : PLACES) {
                if (!matches(p, text)) continue;
                if (bounded && box != null && (p.lat < box[0] || p.lat > box[2] || p.lon < box[1] || p.lon > box[3])) continue;
                found.add(p);
            }
            if (box != null) {
                double cLat = (box[0] + box[2]) / 2, cLon = (box[1] + box[3]) / 2;
                found.sort(Comparator.comparingDouble(p -> metres(cLat, cLon, p.lat, p.lon)));
            }
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < found.size() && i < limit; i++) {
                Place p = found.get(i);
                if (i > 0) sb.append(',');
                sb.append(String.format(Locale.US,
                        "{\"place_id\":%d,\"name\":\"%s\",\"display_name\":\"%s, %s, %s, Colombo, Sri Lanka\","
                                + "\"category\":\"amenity\",\"type\":\"%s\",\"lat\":\"%.7f\",\"lon\":\"%.7f\"}",
                        PLACES.indexOf(p) + 1, p.name, p.name, p.street, p.area, p.kind, p.lat, p.lon));
            }
            send(ex, 200, sb.append(']').toString());
        }
    }

    /** Every word of the query begins a word of the name, or the query is a word of the kind. */
    static boolean matches(Place p, String text) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        String[] kindWords = KIND_WORDS.get(p.kind);
        if (kindWords != null) {
            for (String w : kindWords) {
                if (w.equals(t)) return true;
            }
        }
        String[] nameWords = p.name.toLowerCase(Locale.ROOT).split("\\s+");
        for (String w : t.split("\\s+")) {
            boolean hit = false;
            for (String n : nameWords) {
                if (n.startsWith(w)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) return false;
        }
        return true;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    public static void main(String[] args) throws Exception {
        PlaceSearchStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("place search stub: http://127.0.0.1:" + stub.port() + "/search");
    }
}
