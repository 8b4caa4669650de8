/*
 * Serves a fixed list of stations kept in the stations field and built by the constructor. Search
 * reads that list, clicks change its counts, and the stream and logo routes look stations up in
 * it, with access guarded by the stub's lock. Every address it hands out points back at this stub,
 * using the Host header the client sent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the internet radio station directory (the radio-browser style JSON API) and for
 * the stations' audio streams, on 127.0.0.1:
 * <ul>
 * <li>GET /json/stations/search?countrycode=&amp;tag=&amp;language=&amp;name=&amp;hidebroken=&amp;order=&amp;reverse=&amp;limit=
 * filters its own small station list and answers a JSON array with stationuuid, name, url,
 * url_resolved, tags, country, countrycode, language, bitrate, favicon, clickcount and
 * lastcheckok;</li>
 * <li>GET /json/url/&lt;uuid&gt; counts a click for the station and answers its address;</li>
 * <li>GET /stream/&lt;uuid&gt;.wav serves a generated tone as 8 kHz 16-bit mono WAV
 * (?seconds=N, default 600, at most 3600; byte ranges honoured);</li>
 * <li>GET /favicon/&lt;uuid&gt;.png serves a generated 64x64 logo in the station's colour.</li>
 * </ul>
 * Stream and logo addresses use the Host the client asked for, so they work through 10.0.2.2 too.
 * Point the launcher at it with the prefs key "radioServers" = "http://127.0.0.1:&lt;port&gt;".
 */
public final class RadioDirectoryStub extends HttpStub {

    /** One station of the stub's own list. */
    static final class Station {
        final String uuid, name, tags, country, countrycode, language;
        final int bitrate, colour;
        /** 0 = no address, 1 = url and url_resolved, 2 = url only (url_resolved empty). */
        final int urlKind;
        final boolean favicon, lastcheckok;
        int clickcount;

        Station(String uuid, String name, String tags, String country, String countrycode, String language,
                int bitrate, int clickcount, int urlKind, boolean favicon, boolean lastcheckok, int colour) {
            this.uuid = uuid;
            this.name = name;
            this.tags = tags;
            this.country = country;
            this.countrycode = countrycode;
            this.language = language;
            this.bitrate = bitrate;
            this.clickcount = clickcount;
            this.urlKind = urlKind;
            this.favicon = favicon;
            this.lastcheckok = lastcheckok;
            this.colour = colour;
        }
    }

    /**
     * Unlike the real directory, whose stations are registered and checked elsewhere, this list
     * never changes after the constructor; only the click counts move.
     */
    private final List<Station> stations = new ArrayList<>();
    private ExecutorService pool;

    private RadioDirectoryStub() {
        // Fictional stations. Two share a name in different case (the client keeps the first),
        // one is marked broken (hidebroken drops it), one has no address (the client skips it),
        // one has only url, and one non-Sri-Lankan name contains "Lanka" with more clicks.
        add("9a1f0c2e-0001-4c55-9d1e-000000000001", "Lanka Beat FM", "pop,hits", "Sri Lanka", "LK", "sinhala", 128, 950, 1, true, true, 0xE53935);
        add("9a1f0c2e-0002-4c55-9d1e-000000000002", "Kandy Hills Radio", "sinhala,folk", "Sri Lanka", "LK", "sinhala", 64, 720, 1, true, true, 0x43A047);
        add("9a1f0c2e-0003-4c55-9d1e-000000000003", "Jaffna Tamil Oli", "tamil,music", "Sri Lanka", "LK", "tamil", 96, 610, 1, true, true, 0xFB8C00);
        add("9a1f0c2e-0004-4c55-9d1e-000000000004", "Colombo News 24", "news,talk", "Sri Lanka", "LK", "english", 64, 580, 1, false, true, 0x1E88E5);
        add("9a1f0c2e-0005-4c55-9d1e-000000000005", "LANKA BEAT FM", "pop,hits", "Sri Lanka", "LK", "sinhala", 128, 120, 1, true, true, 0xE53935);
        add("9a1f0c2e-0006-4c55-9d1e-000000000006", "Galle Surf Waves", "chill,lounge", "Sri Lanka", "LK", "english", 128, 300, 2, true, true, 0x00ACC1);
        add("9a1f0c2e-0007-4c55-9d1e-000000000007", "Ruhuna Static FM", "pop", "Sri Lanka", "LK", "sinhala", 48, 400, 1, true, false, 0x757575);
        add("9a1f0c2e-0008-4c55-9d1e-000000000008", "Nuwara Eliya Mist", "sinhala,classic", "Sri Lanka", "LK", "sinhala", 64, 90, 0, false, true, 0x8E24AA);
        add("9a1f0c2e-0009-4c55-9d1e-000000000009", "World Desk News", "news", "United Kingdom", "GB", "english", 128, 880, 1, true, true, 0x3949AB);
        add("9a1f0c2e-0010-4c55-9d1e-000000000010", "Chennai Tamil Melody", "tamil,film", "India", "IN", "tamil", 96, 840, 1, true, true, 0xD81B60);
        add("9a1f0c2e-0011-4c55-9d1e-000000000011", "Harbour Jazz", "jazz", "Australia", "AU", "english", 192, 400, 1, true, true, 0x6D4C41);
        add("9a1f0c2e-0012-4c55-9d1e-000000000012", "Metro News Talk", "news,talk", "United States", "US", "english", 128, 990, 1, true, true, 0x546E7A);
        add("9a1f0c2e-0013-4c55-9d1e-000000000013", "Sinhala Gee Online", "sinhala,oldies", "Canada", "CA", "sinhala", 64, 200, 1, true, true, 0xC0CA33);
        add("9a1f0c2e-0014-4c55-9d1e-000000000014", "Lanka Jazz Lounge", "jazz,lounge", "United States", "US", "english", 128, 1200, 1, true, true, 0x5E35B1);
    }

    private void add(String uuid, String name, String tags, String country, String cc, String lang,
                     int bitrate, int clicks, int urlKind, boolean favicon, boolean ok, int colour) {
        stations.add(new Station(uuid, name, tags, country, cc, lang, bitrate, clicks, urlKind, favicon, ok, colour));
    }

    /** Starts a stand-in on 127.0.0.1 at port (0 for a free one). */
    public static RadioDirectoryStub start(int port) throws IOException {
        RadioDirectoryStub stub = new RadioDirectoryStub();
        stub.pool = Executors.newCachedThreadPool();
        stub.serve(port, Map.of("/json/stations/search", stub::search, "/json/url/", stub::click,
                "/stream/", stub::stream, "/favicon/", stub::favicon), stub.pool);
        return stub;
    }

    @Override
    public void stop() {
        super.stop();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** Clicks counted for a station so far (its starting count plus /json/url calls). */
    public synchronized int clickCount(String uuid) {
        Station st = find(uuid);
        return st == null ? -1 : st.clickcount;
    }

    private synchronized Station find(String uuid) {
        for (Station st : stations) {
            if (st.uuid.equals(uuid)) {
                return st;
            }
        }
        return null;
    }

    // ---- /json/stations/search ----

    private void search(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String cc = q.getOrDefault("countrycode", "");
        String tag = q.getOrDefault("tag", "").toLowerCase(Locale.ROOT);
        String lang = q.getOrDefault("language", "").toLowerCase(Locale.ROOT);
        String name = q.getOrDefault("name", "").toLowerCase(Locale.ROOT);
        boolean hideBroken = "true".equalsIgnoreCase(q.get("hidebroken"));
        String order = q.getOrDefault("order", "name");
        boolean reverse = "true".equalsIgnoreCase(q.get("reverse"));
        int limit = parseInt(q.get("limit"), Integer.MAX_VALUE);
        int offset = parseInt(q.get("offset"), 0);

        List<Station> hits = new ArrayList<>();
        synchronized (this) {
            for (Station st : stations) {
                if (!cc.isEmpty() && !st.countrycode.equalsIgnoreCase(cc)) continue;
                if (!tag.isEmpty() && !st.tags.toLowerCase(Locale.ROOT).contains(tag)) continue;
                if (!lang.isEmpty() && !st.language.toLowerCase(Locale.ROOT).contains(lang)) continue;
                if (!name.isEmpty() && !st.name.toLowerCase(Locale.ROOT).contains(name)) continue;
                if (hideBroken && !st.lastcheckok) continue;
                hits.add(st);
            }
            Comparator<Station> cmp;
            switch (order) {
                case "clickcount":
                    cmp = Comparator.comparingInt(st -> st.clickcount);
                    break;
                case "bitrate":
                    cmp = Comparator.comparingInt(st -> st.bitrate);
                    break;
                default:
                    cmp = Comparator.comparing(st -> st.name.toLowerCase(Locale.ROOT));
                    break;
            }
            hits.sort(reverse ? cmp.reversed() : cmp);
        }

        String base = base(ex);
        StringBuilder sb = new StringBuilder("[");
        int end = (int) Math.min((long) offset + limit, hits.size());
        for (int i = Math.max(0, offset); i < end; i++) {
            Station st = hits.get(i);
            // Always an address on this stub serving a generated tone, whereas the real directory
            // gives each station's own stream address; urlKind only decides whether it is empty or
            // copied into url_resolved.
            String url = st.urlKind == 0 ? "" : base + "/stream/" + st.uuid + ".wav";
            if (sb.length() > 1) sb.append(',');
            // Each object carries only these fields, fewer than the real directory's station
            // objects, which also have such fields as votes and changeuuid.
            sb.append('{');
            field(sb, "stationuuid", st.uuid).append(',');
            field(sb, "name", st.name).append(',');
            field(sb, "url", url).append(',');
            field(sb, "url_resolved", st.urlKind == 1 ? url : "").append(',');
            // Always empty here, whereas the real directory gives the station's homepage.
            field(sb, "homepage", "").append(',');
            // Points at a disc drawn by this stub in the station's colour, whereas the real
            // directory gives whatever logo address the station registered.
            field(sb, "favicon", st.favicon ? base + "/favicon/" + st.uuid + ".png" : "").append(',');
            field(sb, "tags", st.tags).append(',');
            field(sb, "country", st.country).append(',');
            field(sb, "countrycode", st.countrycode).append(',');
            field(sb, "language", st.language).append(',');
            // Fixed for every station, while the real directory reports each station's own codec,
            // such as MP3 or AAC.
            field(sb, "codec", "WAV").append(',');
            sb.append("\"bitrate\":").append(st.bitrate).append(',');
            sb.append("\"clickcount\":").append(st.clickcount).append(',');
            sb.append("\"lastcheckok\":").append(st.lastcheckok ? 1 : 0);
            sb.append('}');
        }
        sb.append(']');
        send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- /json/url/<uuid> ----

    private void click(HttpExchange ex) throws IOException {
        String uuid = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/json/url/".length()), "UTF-8");
        Station st;
        synchronized (this) {
            st = find(uuid);
            if (st != null) st.clickcount++;
        }
        StringBuilder sb = new StringBuilder("{");
        if (st == null) {
            field(sb, "ok", "false").append(',');
            field(sb, "message", "did not find station with matching uuid").append(',');
            field(sb, "stationuuid", uuid).append(',');
            field(sb, "name", "").append(',');
            field(sb, "url", "");
        } else {
            field(sb, "ok", "true").append(',');
            field(sb, "message", "retrieved station url").append(',');
            field(sb, "stationuuid", st.uuid).append(',');
            field(sb, "name", st.name).append(',');
            field(sb, "url", st.urlKind == 0 ? "" : base(ex) + "/stream/" + st.uuid + ".wav");
        }
        sb.append('}');
        send(ex, st == null ? 404 : 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- /stream/<uuid>.wav ----

    private void stream(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/stream/".length());
        Station st = find(file.endsWith(".wav") ? file.substring(0, file.length() - 4) : file);
        if (st == null || st.urlKind == 0) {
            send(ex, 404, "text/plain", "no such stream".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int seconds = Math.max(1, Math.min(3600, parseInt(query(ex.getRequestURI().getRawQuery()).get("seconds"), 600)));
        // Each station has its own pitch, between 220 and 870 Hz.
        int freq = 220 + (Math.abs(st.uuid.hashCode()) % 27) * 25;
        long total = 44L + 16000L * seconds;

        long from = 0, to = total - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            try {
                if (!parts[0].isEmpty()) from = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(parts[1].trim()));
                partial = true;
            } catch (NumberFormatException ignored) {
                // A range that does not parse is served as the whole body.
            }
        }
        if (from > to || from >= total) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        if (partial) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        long len = to - from + 1;
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : len);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                writeTone(out, freq, seconds, from, to);
            } catch (IOException ignored) {
                // The player closed the connection early.
            }
        }
        ex.close();
    }

    /**
     * Writes bytes from..to (inclusive) of a sine tone as a WAV file (8000 Hz, 16-bit, mono),
     * computing the samples as it goes.
     */
    static void writeTone(OutputStream out, int freq, int seconds, long from, long to) throws IOException {
        int rate = 8000;
        int dataLen = rate * seconds * 2;
        byte[] header = new byte[44];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        byte[] buf = new byte[8192];
        int n = 0;
        for (long pos = from; pos <= to; pos++) {
            int v;
            if (pos < 44) {
                v = header[(int) pos];
            } else {
                long i = (pos - 44) / 2;
                short sample = (short) (Math.sin(2 * Math.PI * freq * (i % rate) / rate) * 8000);
                v = (pos - 44) % 2 == 0 ? sample : sample >> 8;
            }
            buf[n++] = (byte) v;
            if (n == buf.length) {
                out.write(buf, 0, n);
                n = 0;
            }
        }
        out.write(buf, 0, n);
    }

    // ---- /favicon/<uuid>.png ----

    private void favicon(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/favicon/".length());
        Station st = find(file.endsWith(".png") ? file.substring(0, file.length() - 4) : file);
        if (st == null || !st.favicon) {
            send(ex, 404, "text/plain", "no such logo".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", png(64, st.colour));
    }

    /** A square PNG: a disc of the colour on white. */
    static byte[] png(int size, int colour) throws IOException {
        double c = (size - 1) / 2.0, r = size * 0.42;
        return png(size, size, (x, y) -> (x - c) * (x - c) + (y - c) * (y - c) <= r * r ? colour : 0xFFFFFF);
    }

    // ---- helpers ----

    /** http://&lt;the Host the client used&gt;, so stream addresses work from an emulator too. */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** Unlike HttpStub.query, keeps a name without a value (as ""). */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(k, v);
        }
        return map;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static StringBuilder field(StringBuilder sb, String key, String value) {
        sb.append('"').append(key).append("\":\"");
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.append('"');
    }

    /** Unlike HttpStub.send, answers HEAD without a body and closes the exchange. */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Runs alone: java stubs.RadioDirectoryStub [port]. */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port();
        System.out.println("Radio directory stand-in on http://127.0.0.1:" + port
                + "  (set prefs \"radioServers\" to http://127.0.0.1:" + port + ")");
        Thread.currentThread().join();
    }
}
