package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the licence server (LicenseValidator.SERVER_URL, https://cardeck.example/api/activate):
 * takes POST /api/activate with the form fields key and device, and always refuses, answering
 * {"valid":false}. It keeps the last key and device code it was sent. Point the launcher at it with
 * the prefs key "licenceUrl" (file "lanneno") set to http://127.0.0.1:<port>/api/activate.
 */
public final class LicenceServerStub extends HttpStub {

    /** The last request's fields, null until one arrives. */
    public volatile String lastKey;
    public volatile String lastDevice;

    /** Starts a stand-in on 127.0.0.1 at port (0 for a free one). */
    public static LicenceServerStub start(int port) throws IOException {
        LicenceServerStub stub = new LicenceServerStub();
        stub.serve(port, "/api/activate", stub::handle);
        return stub;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (pair.startsWith("key=")) lastKey = value;
                if (pair.startsWith("device=")) lastDevice = value;
            }
            send(ex, 200, "application/json", "{\"valid\":false}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the server alone: java stubs.LicenceServerStub [port]. */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port();
        System.out.println("Licence server stand-in (refuses every key) on http://127.0.0.1:" + port
                + "  (set prefs \"licenceUrl\" to http://127.0.0.1:" + port + "/api/activate)");
        Thread.currentThread().join();
    }
}
