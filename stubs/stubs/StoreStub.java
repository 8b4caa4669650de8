package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stands in for the theme-store host (WallpaperStore.CATALOG_URL): serves the catalog of the
 * style packs it holds at /store/catalog.json, as a JSON array of
 * {id, title, theme, accent, wallpaper, thumbnail, premium}, and each pack's images at
 * /store/wall/<id>.png and /store/thumb/<id>.png. The images are plain placeholders: a PNG it
 * draws itself, filled with the pack's own colour. Image addresses are built from the Host the
 * request came to, so they reach this stub from wherever the catalog was fetched.
 * Point the launcher at it with the prefs key "storeUrl" (file "lanneno") set to
 * http://127.0.0.1:<port>/store/catalog.json.
 */
public final class StoreStub extends HttpStub {

    /** A pack: its theme id, accent id or #RRGGBB, the colour of its images (0: no wallpaper). */
    record Pack(String id, String title, String theme, String accent, int rgb, boolean premium) {
    }

    static final List<Pack> PACKS = List.of(
            new Pack("night-drive", "Night Drive", "aurora", "violet", 0x241A4A, true),
            new Pack("ocean-blue", "Ocean Blue", "crystal", "blue", 0x1F6FB2, true),
            new Pack("ember", "Ember", "onyx", "#FF6A3D", 0x5A1E10, true),
            new Pack("mint-studio", "Mint Studio", "studio", "emerald", 0, false));

    /** Starts a stand-in on 127.0.0.1 at port (0 for a free one). */
    public static StoreStub start(int port) throws IOException {
        StoreStub stub = new StoreStub();
        stub.serve(port, "/store/", stub::handle);
        return stub;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/store/catalog.json")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    InetSocketAddress local = ex.getLocalAddress();
                    host = local.getHostString() + ":" + local.getPort();
                }
                send(ex, 200, "application/json", catalog("http://" + host + "/store/").getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Pack p : PACKS) {
                if (p.rgb() == 0) continue;
                if (path.equals("/store/wall/" + p.id() + ".png")) {
                    send(ex, 200, "image/png", png(640, 360, (x, y) -> p.rgb()));
                    return;
                }
                if (path.equals("/store/thumb/" + p.id() + ".png")) {
                    send(ex, 200, "image/png", png(160, 90, (x, y) -> p.rgb()));
                    return;
                }
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The catalog JSON; base is the address the images are served under. */
    static String catalog(String base) {
        StringBuilder sb = new StringBuilder("[");
        for (Pack p : PACKS) {
            if (sb.length() > 1) sb.append(',');
            boolean wall = p.rgb() != 0;
            sb.append("{\"id\":").append(quote(p.id()))
                    .append(",\"title\":").append(quote(p.title()))
                    .append(",\"theme\":").append(quote(p.theme()))
                    .append(",\"accent\":").append(quote(p.accent()))
                    .append(",\"wallpaper\":").append(quote(wall ? base + "wall/" + p.id() + ".png" : ""))
                    .append(",\"thumbnail\":").append(quote(wall ? base + "thumb/" + p.id() + ".png" : ""))
                    .append(",\"premium\":").append(p.premium())
                    .append('}');
        }
        return sb.append(']').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Runs the store alone: java stubs.StoreStub [port]. */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port();
        System.out.println("Theme store stand-in on http://127.0.0.1:" + port
                + "  (set prefs \"storeUrl\" to http://127.0.0.1:" + port + "/store/catalog.json)");
        Thread.currentThread().join();
    }
}
