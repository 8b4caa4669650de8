package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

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
public final class StoreStub {

    /** A pack: its theme id, accent id or #RRGGBB, the colour of its images (0: no wallpaper). */
    record Pack(String id, String title, String theme, String accent, int rgb, boolean premium) {
    }

    static final List<Pack> PACKS = List.of(
            new Pack("night-drive", "Night Drive", "aurora", "violet", 0x241A4A, true),
            new Pack("ocean-blue", "Ocean Blue", "crystal", "blue", 0x1F6FB2, true),
            new Pack("ember", "Ember", "onyx", "#FF6A3D", 0x5A1E10, true),
            new Pack("mint-studio", "Mint Studio", "studio", "emerald", 0, false));

    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        return start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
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
                    send(ex, 200, "image/png", png(p.rgb(), 640, 360));
                    return;
                }
                if (path.equals("/store/thumb/" + p.id() + ".png")) {
                    send(ex, 200, "image/png", png(p.rgb(), 160, 90));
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

    /** A w x h PNG filled with one colour. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the store alone: java stubs.StoreStub [port]. */
    public static void main(String[] args) throws Exception {
        StoreStub stub = new StoreStub();
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("store stub: http://127.0.0.1:" + port + "/store/catalog.json");
        Thread.currentThread().join();
    }
}
