package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the launcher's update host (UpdateChecker's https://app-host.example/update.json):
 * serves /update.json describing the APK file it holds (versionCode, versionName, minSdk, url,
 * sha256, size, notes), with the file's SHA-256 and size computed each time the manifest is served,
 * and the file itself at /LanneNo-<versionCode>.apk. Unless given a real APK, it holds a
 * placeholder package (a zip that is not installable). Point the launcher at it with the prefs
 * key "updateUrl" (file "lanneno") set to http://127.0.0.1:<port>/update.json.
 */
public final class UpdateHostStub extends HttpStub {

    /** What the manifest announces. */
    public volatile int versionCode = 2;
    public volatile int minSdk = 21;

    /** The package served; its content may be changed while the stand-in runs. */
    public volatile File apk;

    /** Starts a stand-in on 127.0.0.1 at port (0 for a free one) holding a placeholder package. */
    public static UpdateHostStub start(int port) throws IOException {
        UpdateHostStub stub = new UpdateHostStub();
        stub.apk = File.createTempFile("update-host", ".apk");
        stub.apk.deleteOnExit();
        Files.write(stub.apk.toPath(), placeholderApk());
        stub.serve(port, "/", stub::handle);
        return stub;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String apkName = "/LanneNo-" + versionCode + ".apk";
            if (path.equals("/update.json")) {
                byte[] file = Files.readAllBytes(apk.toPath());
                String url = "http://127.0.0.1:" + port() + apkName;
                String json = "{\"versionCode\":" + versionCode
                        + ",\"versionName\":\"0." + versionCode + "\""
                        + ",\"minSdk\":" + minSdk
                        + ",\"url\":\"" + url + "\""
                        + ",\"sha256\":\"" + sha256(file) + "\""
                        + ",\"size\":" + file.length
                        + ",\"notes\":\"Fixes and improvements.\"}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(apkName)) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip of a few KB standing for the new release. */
    static byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("README.txt"));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 200; i++) text.append("Placeholder update package, line ").append(i).append('\n');
            zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** Runs the host alone: java stubs.UpdateHostStub [port] [apk file] [versionCode]. */
    public static void main(String[] args) throws Exception {
        UpdateHostStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) stub.apk = new File(args[1]);
        if (args.length > 2) stub.versionCode = Integer.parseInt(args[2]);
        System.out.println("Update host stand-in on http://127.0.0.1:" + stub.port()
                + "  (set prefs \"updateUrl\" to http://127.0.0.1:" + stub.port() + "/update.json)");
        Thread.currentThread().join();
    }
}
