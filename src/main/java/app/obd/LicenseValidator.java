package app.obd;

import android.content.Context;
import android.provider.Settings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The licence state the licence screen and the home screen's Pro offer read. The key check is not
 * in this app: check hands the key and this unit's device code to the licence server (the
 * "licenceUrl" setting), and a key is kept only when the server accepts it.
 */
public final class LicenseValidator {
    private LicenseValidator() {}

    public static final String SERVER_URL = "https://cardeck.example/api/activate";

    /** The launcher's preferences: the Pro offer's snooze (licSnooze) and the last accepted key (licKey). */
    public static AppPrefs pendingKey;

    /** The accepted licence key; empty while the launcher is free. */
    public static String licenceKey = "";

    /** The accepted key as the home screen reads it: the Pro offer shows while it is empty. */
    public static String pendingCode = "";

    /** This unit's code, from its Android id: 8 hex digits as "XXXX-XXXX". */
    public static String deviceCode = "";

    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void init(Context context, AppPrefs prefs) {
        pendingKey = prefs;
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
            deviceCode = String.format("%02X%02X-%02X%02X", d[0], d[1], d[2], d[3]);
        } catch (Exception e) {
            deviceCode = "";
        }
        // A stored key counts only once the licence server accepts it again.
        String stored = prefs.prefs.getString("licKey", "");
        if (stored != null && !stored.isEmpty()) check(stored, r -> { });
    }

    /**
     * Asks the licence server whether key belongs to this unit. callback hears, on the main
     * thread, "" when the key was accepted (and is then kept), else the message to show.
     */
    public static void check(final String key, final Callbacks.ResultCallback callback) {
        String configured = pendingKey.prefs.getString("licenceUrl", "");
        final String url = configured == null || configured.trim().isEmpty() ? SERVER_URL : configured;
        worker.execute(() -> {
            String result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(("key=" + URLEncoder.encode(key, "UTF-8") + "&device="
                            + URLEncoder.encode(deviceCode, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                boolean valid = false;
                if (conn.getResponseCode() == 200) {
                    try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                        valid = new JSONObject(in.useDelimiter("\\A").hasNext() ? in.next() : "{}").optBoolean("valid");
                    }
                }
                conn.disconnect();
                result = valid ? "" : "This key was not accepted for this unit.";
            } catch (Exception e) {
                result = "Couldn't check the key — no internet?";
            }
            final String r = result;
            UpdateManager.mainHandler.post(() -> {
                if (r.isEmpty()) {
                    licenceKey = key;
                    pendingCode = key;
                    pendingKey.prefs.edit().putString("licKey", key).apply();
                }
                PlaybackTracker.scheduleReset();
                callback.onResult(r);
            });
        });
    }
}
