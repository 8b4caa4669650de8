package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for an ELM327 OBD-II adapter reached over Wi-Fi (TCP), plugged into a car.
 * It listens on 127.0.0.1 and speaks the adapter's text protocol: each command ends with CR, the
 * reply ends with an empty line and the '>' prompt. ATZ resets (echo on, spaces on, banner
 * "ELM327 v1.5"); ATE, ATL, ATS, ATSP switch what they switch, ATH0 and ATAT answer OK; ATDPN
 * reports the protocol (A6, CAN 11 bit 500 kbaud, once found); ATRV the battery voltage. The
 * first OBD request after a reset prints SEARCHING... before its answer. Mode 01 answers PIDs 00,
 * 20, 40 (the supported-PID bitmaps), 04, 05, 0C, 0D, 0F, 10, 11, 2F and 42 from a small
 * simulated engine whose values move over time (a 40 s lap of pulling away, cruising, slowing
 * down and idling, while the coolant warms up and the tank empties); other PIDs and modes get
 * NO DATA. Mode 03 and 07 list the stored and pending trouble codes it holds, CAN style with a
 * count byte (more than 2 codes come as a multi-frame reply); 04 clears both. With
 * setUnableToConnect(true) the car does not answer: every OBD request gets UNABLE TO CONNECT.
 * Point the launcher at it with the prefs key "obd" (file "lanneno") set to
 * wifi:127.0.0.1:&lt;port&gt;.
 */
public final class Elm327Stub {

    private ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String> stored = new ArrayList<>(List.of("P0171", "P0420"));
    private final List<String> pending = new ArrayList<>(List.of("P0456"));
    private volatile boolean unableToConnect;
    private long startedAt;

    /** Starts a stand-in on 127.0.0.1 at port (0 for a free one). */
    public static Elm327Stub start(int port) throws IOException {
        Elm327Stub stub = new Elm327Stub();
        stub.server = new ServerSocket();
        stub.server.setReuseAddress(true);
        stub.server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        stub.startedAt = System.currentTimeMillis();
        ServerSocket s = stub.server;
        Thread t = new Thread(() -> stub.acceptLoop(s), "elm327-stub");
        t.setDaemon(true);
        t.start();
        return stub;
    }

    /** The port it listens on. */
    public int port() {
        return server.getLocalPort();
    }

    /** Stops listening and drops every connection. */
    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
        dropConnections();
    }

    /** Drops the open connections, as an adapter losing power would; it keeps listening. */
    public void dropConnections() {
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /** true: the adapter answers, but the car does not (ignition off). */
    public void setUnableToConnect(boolean unable) {
        unableToConnect = unable;
    }

    /** Replaces the trouble codes the car holds, e.g. "P0171". */
    public synchronized void setCodes(List<String> storedCodes, List<String> pendingCodes) {
        stored.clear();
        stored.addAll(storedCodes);
        pending.clear();
        pending.addAll(pendingCodes);
    }

    public synchronized List<String> storedCodes() {
        return new ArrayList<>(stored);
    }

    public synchronized List<String> pendingCodes() {
        return new ArrayList<>(pending);
    }

    private void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket c = s.accept();
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "elm327-stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One adapter session: the settings live as long as the connection. */
    private void serve(Socket c) {
        Session session = new Session();
        try (Socket sock = c) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            StringBuilder line = new StringBuilder();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == '\r') {
                    String reply = session.handle(line.toString());
                    out.write(reply.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    line.setLength(0);
                } else if (b != '\n') {
                    line.append((char) b);
                }
            }
        } catch (IOException ignored) {
            // the launcher or dropConnections closed it
        } finally {
            clients.remove(c);
        }
    }

    /** The adapter's settings and protocol state for one connection. */
    private final class Session {
        boolean echo = true;
        boolean linefeeds = false;
        boolean spaces = true;
        boolean protocolFound = false;
        String last = "";

        String handle(String raw) {
            String typed = raw;
            String cmd = raw.replace(" ", "").toUpperCase(Locale.ROOT);
            if (cmd.isEmpty()) {
                cmd = last; // an empty line repeats the last command
            }
            last = cmd;
            StringBuilder sb = new StringBuilder();
            if (echo) {
                sb.append(typed).append('\r');
            }
            List<String> lines = cmd.startsWith("AT") ? at(cmd.substring(2)) : obd(cmd);
            String eol = linefeeds ? "\r\n" : "\r";
            for (String l : lines) {
                sb.append(l).append(eol);
            }
            sb.append(eol).append('>');
            return sb.toString();
        }

        List<String> at(String a) {
            if (a.equals("Z")) {
                echo = true;
                spaces = true;
                protocolFound = false;
                return List.of("", "ELM327 v1.5");
            }
            if (a.equals("RV")) {
                return List.of(String.format(Locale.ROOT, "%.1fV", engine().voltage));
            }
            if (a.equals("DPN")) {
                return List.of(protocolFound ? "A6" : "A0");
            }
            if (a.matches("E[01]")) {
                echo = a.endsWith("1");
                return List.of("OK");
            }
            if (a.matches("L[01]")) {
                linefeeds = a.endsWith("1");
                return List.of("OK");
            }
            if (a.matches("S[01]")) {
                spaces = a.endsWith("1");
                return List.of("OK");
            }
            if (a.equals("H0") || a.matches("AT[012]")) {
                return List.of("OK");
            }
            if (a.matches("SP[0-9A-C]")) {
                protocolFound = false;
                return List.of("OK");
            }
            return List.of("?");
        }

        List<String> obd(String cmd) {
            if (!cmd.matches("([0-9A-F]{2})+")) {
                return List.of("?");
            }
            List<String> out = new ArrayList<>();
            if (!protocolFound) {
                out.add("SEARCHING...");
            }
            if (unableToConnect) {
                out.add("UNABLE TO CONNECT");
                return out;
            }
            protocolFound = true;
            String mode = cmd.substring(0, 2);
            List<Integer> data = null;
            switch (mode) {
                case "01":
                    if (cmd.length() >= 4) {
                        data = mode01(cmd.substring(2, 4));
                    }
                    break;
                case "03":
                    data = codes(0x43, storedCodes());
                    break;
                case "07":
                    data = codes(0x47, pendingCodes());
                    break;
                case "04":
                    synchronized (Elm327Stub.this) {
                        stored.clear();
                        pending.clear();
                    }
                    data = List.of(0x44);
                    break;
                default:
                    break;
            }
            if (data == null) {
                out.add("NO DATA");
                return out;
            }
            out.addAll(canLines(data));
            return out;
        }

        /** The data bytes of a mode 01 answer (41, PID, values), or null when not supported. */
        List<Integer> mode01(String pidHex) {
            int pid = Integer.parseInt(pidHex, 16);
            Engine e = engine();
            List<Integer> d = new ArrayList<>(List.of(0x41, pid));
            switch (pid) {
                case 0x00:
                case 0x20:
                case 0x40:
                    long bits = 0;
                    for (int p : new int[]{0x04, 0x05, 0x0C, 0x0D, 0x0F, 0x10, 0x11, 0x20, 0x2F, 0x40, 0x42}) {
                        if (p > pid && p <= pid + 0x20) {
                            bits |= 1L << (32 - (p - pid));
                        }
                    }
                    for (int i = 3; i >= 0; i--) {
                        d.add((int) (bits >> (8 * i)) & 0xFF);
                    }
                    return d;
                case 0x04:
                    d.add(pct(e.load));
                    return d;
                case 0x05:
                    d.add(e.coolant + 40);
                    return d;
                case 0x0C:
                    addWord(d, Math.round(e.rpm * 4));
                    return d;
                case 0x0D:
                    d.add(e.speed);
                    return d;
                case 0x0F:
                    d.add(e.intake + 40);
                    return d;
                case 0x10:
                    addWord(d, Math.round(e.maf * 100));
                    return d;
                case 0x11:
                    d.add(pct(e.throttle));
                    return d;
                case 0x2F:
                    d.add(pct(e.fuel));
                    return d;
                case 0x42:
                    addWord(d, Math.round(e.voltage * 1000));
                    return d;
                default:
                    return null;
            }
        }

        /**
         * A message as the adapter prints it with CAN auto-formatting: one line when it fits a
         * single frame (7 bytes), else the byte count, then numbered frames of 6 and 7 bytes, the
         * last one padded with 00.
         */
        List<String> canLines(List<Integer> data) {
            if (data.size() <= 7) {
                return List.of(hex(data));
            }
            List<String> lines = new ArrayList<>();
            lines.add(String.format("%03X", data.size()));
            int i = 0;
            int n = 0;
            while (i < data.size()) {
                int size = n == 0 ? 6 : 7;
                List<Integer> frame = new ArrayList<>();
                for (int k = 0; k < size; k++) {
                    frame.add(i + k < data.size() ? data.get(i + k) : 0);
                }
                lines.add(Integer.toHexString(n % 16).toUpperCase(Locale.ROOT) + ":" + (spaces ? " " : "") + hex(frame));
                i += size;
                n++;
            }
            return lines;
        }

        String hex(List<Integer> bytes) {
            StringBuilder sb = new StringBuilder();
            for (int v : bytes) {
                if (spaces && sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(String.format("%02X", v & 0xFF));
            }
            return sb.toString();
        }
    }

    /** 43/47, the count of codes, then two bytes per code. */
    static List<Integer> codes(int marker, List<String> list) {
        List<Integer> d = new ArrayList<>(List.of(marker, list.size()));
        for (String code : list) {
            int system = "PCBU".indexOf(Character.toUpperCase(code.charAt(0)));
            int word = (system << 14) | Integer.parseInt(code.substring(1), 16);
            addWord(d, word);
        }
        return d;
    }

    static void addWord(List<Integer> d, int v) {
        d.add((v >> 8) & 0xFF);
        d.add(v & 0xFF);
    }

    static int pct(float percent) {
        return Math.round(percent * 255f / 100f);
    }

    /** The engine's readings at this moment. */
    static final class Engine {
        float rpm;
        int speed;
        float load;
        float throttle;
        int coolant;
        int intake;
        float maf;
        float fuel;
        float voltage;
    }

    Engine engine() {
        double t = (System.currentTimeMillis() - startedAt) / 1000.0;
        double lap = (t + 5) % 40.0; // starts as the car pulls away
        double wobble = Math.sin(t * 1.3);
        Engine e = new Engine();
        if (lap < 5) {
            e.speed = 0;
            e.throttle = 12f;
            e.load = 22f;
        } else if (lap < 15) {
            e.speed = (int) Math.round((lap - 5) * 6);
            e.throttle = 38f;
            e.load = 68f;
        } else if (lap < 30) {
            e.speed = 60 + (int) Math.round(wobble * 2);
            e.throttle = 22f;
            e.load = 38f;
        } else {
            e.speed = (int) Math.round((40 - lap) * 6);
            e.throttle = 10f;
            e.load = 14f;
        }
        e.throttle += (float) wobble;
        e.load += (float) wobble * 2f;
        e.rpm = (float) (e.speed == 0 ? 780 + wobble * 20 : 1100 + e.speed * (lap < 15 ? 30 : 17) + wobble * 25);
        e.maf = e.rpm / 1000f * e.load / 100f * 14f;
        e.coolant = (int) Math.round(90 - 55 * Math.exp(-t / 120.0));
        e.intake = 34 + (int) Math.round(wobble);
        e.fuel = (float) Math.max(5.0, 62.0 - t * 0.002);
        e.voltage = e.rpm > 600 ? 14.1f + (float) wobble * 0.1f : 12.5f;
        return e;
    }

    /** Runs alone: java stubs.Elm327Stub [port] (default 35000, an adapter's usual port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 35000;
        System.out.println("ELM327 stand-in on 127.0.0.1:" + start(port).port());
        Thread.currentThread().join();
    }
}
