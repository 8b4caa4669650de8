package app.obd;

import android.os.SystemClock;

import app.format.FloatSyntax;
import app.launcher.delegates.ValueFormatter;
import app.launcher.delegates.WorkerTask;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Talks to an ELM327-style OBD-II adapter over Bluetooth or Wi-Fi (TCP),
 * runs the polling loop and keeps the latest decoded values in static fields.
 */
public final class ObdConnector {
    private ObdConnector() {
    }

    public static final ObdConnector INSTANCE = new ObdConnector();

    // "off" | "demo" | "connecting" | "live"
    @NotNull
    public static volatile String status = "off";
    @NotNull
    public static volatile String deviceName = "";
    @NotNull
    public static volatile String protocol = "";
    @NotNull
    public static volatile String statusText = "";

    public static volatile int rpm = -1;
    public static volatile int speed = -1;
    public static volatile int coolantTemp = -999;
    public static volatile int intakeTemp = -999;
    public static volatile float engineLoad = -1f;
    public static volatile float throttle = -1f;
    public static volatile float mafRate = -1f;
    public static volatile float fuelLevel = -1f;
    public static volatile float voltage = -1f;
    public static volatile float kmPerLitre = -1f;

    // cleared once a requested trouble-code read has finished
    public static volatile boolean reading = false;

    @NotNull
    public static volatile List storedCodes;
    @NotNull
    public static volatile List pendingCodes = storedCodes = CollectionsKt.emptyList();

    // time of the last trouble-code read; 0 until the first one
    public static volatile long lastCodeReadTime = 0L;

    @NotNull
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static StreamConnection socket = null;

    public static Thread worker = null;

    public static volatile boolean running = false;

    // requests a trouble-code read on the next poll cycle
    public static volatile boolean readCodesRequested = false;

    // requests clearing the trouble codes (mode 04) before they are read again
    public static volatile boolean clearCodesRequested = false;

    // consecutive failures per PID; a PID that failed 3 times is skipped
    public static final HashMap<String, Integer> pidFailures = new HashMap<>();

    // reads the reply up to the ">" prompt and returns its non-empty lines
    // without the echoed command, "SEARCHING..." and NUL characters
    public static String sendCommand(String cmd, long timeoutMs) throws IOException, InterruptedException {
        StreamConnection conn = socket;
        if (conn == null) {
            throw new IllegalStateException("not connected");
        }

        byte[] bytes = (cmd + "\r").getBytes(Charsets.UTF_8);
        conn.getOutput().write(bytes);
        conn.getOutput().flush();

        StringBuilder sb = new StringBuilder();
        boolean prompt = false;
        long deadline = SystemClock.elapsedRealtime() + timeoutMs;
        while (SystemClock.elapsedRealtime() < deadline) {
            if (conn.getInput().available() > 0) {
                int b = conn.getInput().read();
                if (b < 0) {
                    // read() == -1 means the peer closed the stream
                    throw new IllegalStateException("adapter closed the connection");
                }
                char c = (char) b;
                if (c == '>') {
                    prompt = true;
                    break;
                }
                sb.append(c);
            } else {
                Thread.sleep(8L);
            }
        }
        if (!prompt) {
            throw new IllegalStateException("timeout on " + cmd);
        }

        // the echo opens the reply; the same text inside the data (03 in "430301...") stays
        String noEcho = StringsKt.removePrefix(sb.toString(), cmd);
        String noNoise = StringsKt.replace(noEcho, "SEARCHING...", "", false);
        String cleaned = StringsKt.replace(noNoise, "\u0000", "", false);

        List<String> clean = new ArrayList<>();
        for (String l : (Iterable<String>) StringsKt.lines(cleaned)) {
            String trimmed = StringsKt.trim(l).toString();
            if (trimmed.length() > 0) {
                clean.add(trimmed);
            }
        }
        return CollectionsKt.joinToString(clean, "\n", "", "", -1, "...", null);
    }

    // Disconnects, then starts the demo feed or a Bluetooth / Wi-Fi
    // connection for the given device id.
    public static void connect(String deviceId) {
        disconnect();

        if (deviceId.equals("demo")) {
            running = true;
            status = "demo";
            deviceName = "Demo car";
            protocol = "6";
            statusText = "";
            storedCodes = CollectionsKt.listOf(new String[]{"P0128", "P0171"});
            pendingCodes = CollectionsKt.listOf("P0456");
            lastCodeReadTime = System.currentTimeMillis();
            Thread t = new Thread(new WorkerTask(2));
            t.setDaemon(true);
            t.start();
            worker = t;
            PlaybackTracker.scheduleReset();
            return;
        }

        if (StringsKt.startsWith(deviceId, "bt:", false)) {
            startConnection(new StreamOpener(0, deviceId), "Bluetooth adapter");
            return;
        }

        if (StringsKt.startsWith(deviceId, "wifi:", false)) {
            String rest = StringsKt.removePrefix(deviceId, "wifi:");
            List<String> parts = StringsKt.split(rest, new String[] {":"}, false, 0);
            String host = parts.size() > 0 ? parts.get(0) : "192.168.0.10";

            String portStr = 1 < parts.size() ? parts.get(1) : "35000";
            Integer parsedPort = StringsKt.toIntOrNull(portStr);

            int port = parsedPort != null ? parsedPort : 35000;
            String label = "Wi-Fi adapter " + host;
            startConnection(new ConnectTask(host, port, 0), label);
        }
    }

    // Stops the worker, closes the connection and resets all readings.
    public static void disconnect() {
        running = false;
        try {
            StreamConnection s = socket;
            if (s != null) {
                s.close();
            }
        } catch (Exception ignored) {
        }
        socket = null;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
        worker = null;
        resetReadings();
        status = "off";
        statusText = "";
        PlaybackTracker.scheduleReset();
    }

    // Estimates fuel economy (km per litre) from MAF airflow and speed,
    // smoothed exponentially.
    public static void updateFuelEconomy() {
        if (!(mafRate > 0f) || !(speed > 3)) {
            return;
        }
        float litresPerHour = mafRate * 3600f / 10951.5f;
        float instantKmPerLitre = speed / Math.max(0.05f, litresPerHour);
        kmPerLitre = !(kmPerLitre < 0f)
                ? instantKmPerLitre * 0.15f + kmPerLitre * 0.85f
                : instantKmPerLitre;
    }

    public static boolean isConnected() {
        return status.equals("live") || status.equals("demo");
    }

    public static boolean isAdapterName(@NotNull String name) {
        String n = name.toLowerCase(Locale.ROOT);
        for (String d : (List<String>) CollectionsKt.listOf(new String[]{
                "obd", "elm", "vgate", "icar", "v-link", "vlink",
                "konnwei", "veepeak", "obdlink", "carista", "scan"})) {
            if (StringsKt.contains(n, d, false)) {
                return true;
            }
        }
        return false;
    }

    // Marks the connection as in progress and starts the "obd" worker thread.
    public static void startConnection(@NotNull kotlin.jvm.functions.Function0 connect, @NotNull String label) {
        running = true;
        status = "connecting";
        deviceName = label;
        statusText = "Connecting…";
        PlaybackTracker.scheduleReset();
        Thread t = new Thread(new ActionTask(2, connect));
        t.setName("obd");
        t.setDaemon(true);
        t.start();
        worker = t;
    }

    // parse a "03"/"07" reply into DTC strings like "P0128". Each code is
    // two bytes, with the top two bits of the first byte giving the
    // category (P/C/B/U).
    public static List<String> parseDtcs(@NotNull String raw, @NotNull String marker) {
        Set<String> codes = new LinkedHashSet<>();
        String upper = raw.toUpperCase(Locale.ROOT);
        List<String> clean = new ArrayList<>();
        for (String l : (Iterable<String>) StringsKt.lines(upper)) {
            String trimmed = StringsKt.trim(l).toString();
            if (trimmed.length() > 0) {
                clean.add(trimmed);
            }
        }

        java.util.regex.Pattern headerRx = java.util.regex.Pattern.compile("^[0-9A-F]:");
        List<String> framed = new ArrayList<>();
        for (String item : clean) {
            java.util.regex.Matcher m = headerRx.matcher(item);
            if (m.find()) {
                framed.add(item);
            }
        }

        List<String> frames = framed.isEmpty() ? clean : CollectionsKt.listOf(
                CollectionsKt.joinToString(framed, "", "", "", -1, "...", (Function1) new ValueFormatter(5)));

        for (String m : frames) {
            java.util.regex.Pattern nonHex = java.util.regex.Pattern.compile("[^0-9A-F]");
            String s = nonHex.matcher(m).replaceAll("");
            int i = StringsKt.indexOf(s, marker, 0, false);
            if (i < 0) continue;
            String payload = s.substring(i + 2);
            // the CAN count byte is skipped: always in a multi-frame reply (its padding
            // makes the byte count useless), else when the byte count is odd
            if (!framed.isEmpty() || payload.length() / 2 % 2 == 1) {
                payload = payload.substring(2);
            }
            for (int j = 0; j + 4 <= payload.length(); j += 4) {
                String word = payload.substring(j, j + 4);
                if (word.equals("0000")) continue;
                String first = word.substring(0, 1);
                int n = Integer.parseInt(first, 16);
                char cat = "PCBU".charAt(n >> 2);
                codes.add(String.valueOf(cat) + (n & 3) + word.substring(1));
            }
        }
        return CollectionsKt.toList(codes);
    }

    public static void resetReadings() {
        rpm = -1;
        speed = -1;
        coolantTemp = -999;
        intakeTemp = -999;
        engineLoad = -1f;
        throttle = -1f;
        mafRate = -1f;
        fuelLevel = -1f;
        voltage = -1f;
        kmPerLitre = -1f;
        protocol = "";
    }

    // ATZ reset, echo, linefeeds, spaces and headers off, adaptive timing,
    // automatic protocol, then a 0100 probe and the detected protocol number
    public final void initAdapter() throws IOException, InterruptedException {
        sendCommand("ATZ", 4000L);
        Thread.sleep(300L);
        List<String> cmds = CollectionsKt.listOf(new String[]{
                "ATE0", "ATL0", "ATS0", "ATH0", "ATAT1", "ATSP0"});
        for (String c : cmds) {
            sendCommand(c, 2500L);
        }
        String test = sendCommand("0100", 9000L);
        if (StringsKt.contains(test, "UNABLE", true)
                || StringsKt.contains(test, "NO DATA", true)
                || StringsKt.contains(test, "ERROR", true)) {
            throw new IllegalStateException("UNABLE TO CONNECT");
        }
        String p = "";
        try {
            String raw = StringsKt.trim(sendCommand("ATDPN", 2500L)).toString();
            p = StringsKt.removePrefix(raw, "A");
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                throw e;
            }
        }
        protocol = p;
    }

    // Polling loop: RPM, speed and MAF every cycle; load and throttle every
    // third cycle; temperatures, fuel level and voltage every sixth; trouble
    // codes whenever they are requested.
    public final void pollLoop() throws IOException, InterruptedException {
        pidFailures.clear();

        int tick = 0;
        while (running) {
            // read (and, if requested, first clear) the trouble codes
            if (readCodesRequested || clearCodesRequested) {
                try {
                    boolean reset = clearCodesRequested;
                    List empty = CollectionsKt.emptyList();

                    if (reset) {
                        sendCommand("04", 5000L);
                        storedCodes = empty;
                        pendingCodes = empty;
                    }
                    String rawStored = sendCommand("03", 5000L);
                    storedCodes = parseDtcs(rawStored, "43");
                    try {
                        String rawPending = sendCommand("07", 5000L);
                        pendingCodes = parseDtcs(rawPending, "47");
                    } catch (Exception e) {
                        if (e instanceof InterruptedException) {
                            throw e;
                        }
                        pendingCodes = empty;
                    }
                    lastCodeReadTime = System.currentTimeMillis();
                } catch (Exception e) {
                    if (e instanceof InterruptedException) {
                        throw e;
                    }
                }
                readCodesRequested = false;
                clearCodesRequested = false;
                reading = false;
                PlaybackTracker.scheduleReset();
            }

            // RPM, every cycle.
            queryPid("0C", new ValueFormatter(6));
            queryPid("0D", new ValueFormatter(7));
            queryPid("10", new ValueFormatter(8));

            if (tick % 3 == 0) {
                queryPid("04", new ValueFormatter(9));
                queryPid("11", new ValueFormatter(10));
            }

            if (tick % 6 == 0) {
                queryPid("05", new ValueFormatter(11));
                queryPid("0F", new ValueFormatter(2));
                queryPid("2F", new ValueFormatter(3));
                if (pidFailures.getOrDefault("42", 0) < 3) {
                    queryPid("42", new ValueFormatter(4));
                } else {
                    try {
                        String raw = sendCommand("ATRV", 2500L);
                        String clean = StringsKt.trim(StringsKt.replace(raw, "V", "", false)).toString();
                        Float v = null;
                        try {
                            Ref.ObjectRef floatRegex = FloatSyntax.pattern;
                            if (((Pattern) floatRegex.element).matcher(clean).matches()) {
                                v = Float.parseFloat(clean);
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        if (v != null) {
                            voltage = v.floatValue();
                        }
                    } catch (Exception e) {
                        if (e instanceof InterruptedException) {
                            throw e;
                        }
                    }
                }
            }

            if (tick == 2 && lastCodeReadTime == 0L) {
                readCodesRequested = true;
            }

            updateFuelEconomy();

            tick += 1;
            PlaybackTracker.scheduleReset();

            Thread.sleep(150L);
        }
    }

    // Requests one mode-01 PID and hands its data bytes to onResult. A PID
    // that failed 3 times in a row is not requested any more.
    public final void queryPid(@NotNull String pid, @NotNull functions.Callback1 onResult)
            throws IOException, InterruptedException {
        if (!(pidFailures.getOrDefault(pid, 0) < 3)) {
            return;
        }

        int[] out = null;
        String raw = null;
        try {
            raw = sendCommand("01" + pid, 2500L);
        } catch (IllegalStateException e) {
            // a timeout counts as a failed read; other errors propagate
            String msg = e.getMessage();
            if (msg == null || !StringsKt.startsWith(msg, "timeout", false)) {
                throw e;
            }
        }

        if (raw != null) {
            String upper = raw.toUpperCase(Locale.ROOT);
            java.util.regex.Pattern noise = java.util.regex.Pattern.compile("[^0-9A-F\n]");
            String clean = noise.matcher(upper).replaceAll("");
            String marker = "41" + pid;

            for (String line : (List<String>) StringsKt.lines(clean)) {
                int idx = StringsKt.indexOf(line, marker, 0, false);
                if (idx >= 0) {
                    String pairsStr = line.substring(idx + 4);
                    int n = pairsStr.length() / 2;
                    out = new int[n];
                    for (int i = 0; i < n; i++) {
                        String s = pairsStr.substring(i * 2, i * 2 + 2);
                        out[i] = Integer.parseInt(s, 16);
                    }
                    break;
                }
            }
        }

        if (out != null && out.length != 0) {
            pidFailures.put(pid, 0);
            onResult.call(out);
            return;
        }

        // no usable "41 <pid>" reply: count a failure
        int prev = pidFailures.getOrDefault(pid, 0);
        pidFailures.put(pid, prev + 1);
    }
}
