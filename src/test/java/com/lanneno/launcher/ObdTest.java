/*
 * Runs the OBD-II screen and ObdConnector against a local Elm327Stub, reached as a Wi-Fi adapter
 * through a "wifi:host:port" address. The tests cover device choice, live readings, trouble codes,
 * demo mode, error recovery and the reply parser. ObdConnector keeps its connection, status and
 * readings in static fields that the screens read, and its work runs off the main thread, so tests
 * poll with await while moving the Android clock forward for its timeouts. The parser tests skip
 * the network by installing a socket whose streams are fixed in-memory bytes.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launcher.delegates.ValueFormatter;
import app.obd.ObdConnector;
import app.obd.StreamConnection;
import app.ui.HitRegion;
import app.ui.ObdScreen;
import app.ui.PopupDialog;
import stubs.Elm327Stub;

/** The OBD-II screen against the ELM327 stand-in: live data, trouble codes, demo, errors. */
@RunWith(RobolectricTestRunner.class)
public class ObdTest {

    private Elm327Stub stub;
    private String wifi;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        stub = Elm327Stub.start(0);
        wifi = "wifi:127.0.0.1:" + stub.port();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Written after setup, so launching does not itself start a connection to the stub; the
        // tests connect explicitly.
        RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", 0).edit()
                .putString("obd", wifi).commit();
    }

    @After
    public void tearDown() {
        // Disconnects before the stub stops, so no retry keeps dialling a closed port into the
        // next test.
        ObdConnector.disconnect();
        stub.stop();
    }

    /** Waits for done, moving the Android clock (the adapter's deadlines) with real time. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1500 rounds of 10 ms. idleFor moves the Android clock along with real time,
        // so delayed retries and reply timeouts posted to the main looper fire. The final assert
        // fails the test on timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Draws the current screen and taps its button id. */
    private void tap(String id) {
        // Draws without a new layout, relying on the size the view got during setup; drawing
        // refills regions for the current screen.
        a.sceneView.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        for (Object o : a.sceneView.regions) {
            HitRegion r = (HitRegion) o;
            if (r.id.equals(id)) {
                r.onClick.invoke();
                // Idling runs whatever the click posted, such as a screen change or a popup.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + id);
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // When text is given, the view is cast to TextView, so type must then be a TextView kind.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void connectReadLiveDataAndDisconnect() throws Exception {
        // Grants BLUETOOTH_CONNECT so the launcher may read the bonded devices' names.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice phone = bt.getRemoteDevice("00:11:22:33:44:01");
        BluetoothDevice elm = bt.getRemoteDevice("00:11:22:33:44:02");
        shadowOf(phone).setName("Galaxy A54");
        shadowOf(elm).setName("OBDII");
        // The bonded order is phone, then adapter, yet the picker below is expected to list the
        // "OBDII" adapter first and the Wi-Fi entry last.
        shadowOf(bt).setBondedDevices(new LinkedHashSet<>(List.of(phone, elm)));

        a.openObd();
        tap("connect");
        List<PopupDialog> popups = PopupDialog.Companion.getActivePopups();
        assertEquals(List.of("OBDII", "Galaxy A54", "Wi-Fi adapter \u00b7 127.0.0.1:" + stub.port()),
                List.of(popups.get(popups.size() - 1).options));
        // Position 2 is the Wi-Fi entry; choosing it stores the address and starts connecting.
        find(a.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 2, 2);
        assertEquals(wifi, a.prefs.getObd());

        await(() -> ObdConnector.status.equals("live") && ObdConnector.rpm > 0 && ObdConnector.speed > 3
                && ObdConnector.coolantTemp != -999 && ObdConnector.intakeTemp != -999
                && ObdConnector.fuelLevel > 0 && ObdConnector.voltage > 12 && ObdConnector.engineLoad > 0
                && ObdConnector.throttle > 0 && ObdConnector.kmPerLitre > 0);
        assertEquals("6", ObdConnector.protocol);

        tap("disc");
        assertEquals("off", ObdConnector.status);
        // Disconnecting resets rpm to -1 as well as the status.
        assertEquals(-1, ObdConnector.rpm);

        // The Bluetooth adapter: its RFCOMM socket opens and the adapter is talked to.
        tap("connect");
        // Position 0 is the Bluetooth adapter; the test only waits for the "init" stage with its
        // name.
        find(a.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);
        await(() -> ObdConnector.status.equals("init") && ObdConnector.deviceName.equals("OBDII"));
    }

    @Test
    public void readAndClearTroubleCodes() throws Exception {
        // Three stored codes come as a CAN multi-frame reply.
        stub.setCodes(List.of("P0171", "P0420", "P0300"), List.of("P0456"));
        ObdConnector.connect(wifi);
        // lastCodeReadTime is set once a code read has completed.
        await(() -> ObdConnector.lastCodeReadTime > 0);
        assertEquals(List.of("P0171", "P0420", "P0300"), ObdConnector.storedCodes);
        assertEquals(List.of("P0456"), ObdConnector.pendingCodes);

        // The home screen's warning leads to the codes.
        a.goHome();
        tap("obd-alert");
        tap("tab-codes");
        // lang-1 switches the codes tab to Sinhala, as screen.sinhala shows below.
        tap("lang-1");
        ObdScreen screen = (ObdScreen) a.sceneView.getScreen();
        assertEquals("codes", screen.selectedTab);
        assertTrue(screen.sinhala);

        stub.setCodes(List.of("P0128"), List.of());
        tap("scan");
        // reading stays true while a scan runs.
        await(() -> !ObdConnector.reading);
        assertEquals(List.of("P0128"), ObdConnector.storedCodes);

        tap("clear");
        // clear only opens a confirmation; its "Clear codes" button sends the clear command, and
        // the stub applies it.
        find(a.getWindow().getDecorView(), TextView.class, "Clear codes").performClick();
        await(() -> !ObdConnector.reading && ObdConnector.storedCodes.isEmpty());
        assertTrue(stub.storedCodes().isEmpty());
    }

    @Test
    public void carNotAnsweringAndAdapterDropping() throws Exception {
        stub.setUnableToConnect(true);
        ObdConnector.connect(wifi);
        await(() -> ObdConnector.status.equals("error"));
        assertEquals("Adapter found, but the car didn't answer. Turn the ignition ON.", ObdConnector.statusText);

        stub.setUnableToConnect(false);
        // There is no new connect call here: the connector retries by itself and reaches live once
        // the car answers.
        await(() -> ObdConnector.status.equals("live"));
        // The adapter drops the link: the launcher connects again by itself.
        stub.dropConnections();
        await(() -> !ObdConnector.status.equals("live"));
        await(() -> ObdConnector.status.equals("live"));
    }

    @Test
    public void demoMode() throws Exception {
        // Demo mode fills in two codes and simulated readings without any adapter.
        a.obdDemo();
        assertEquals("demo", ObdConnector.status);
        assertEquals(List.of("P0128", "P0171"), ObdConnector.storedCodes);
        await(() -> ObdConnector.rpm > 0 && ObdConnector.coolantTemp > 0);
        MainActivity.obdClearCodes();
        await(() -> ObdConnector.storedCodes.isEmpty() && ObdConnector.pendingCodes.isEmpty());
    }

    /** An adapter that answers with the given bytes and records what it is sent. */
    private static ByteArrayOutputStream adapter(String replies) {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream(replies.getBytes(StandardCharsets.US_ASCII));
        // An unconnected Socket with its streams overridden: reads come from replies in order,
        // each answer ending at the '>' prompt, and writes are collected in sent. Assigning
        // ObdConnector.socket makes the following commands use it.
        ObdConnector.socket = new StreamConnection(new Socket() {
            @Override
            public InputStream getInputStream() {
                return in;
            }

            @Override
            public OutputStream getOutputStream() {
                return sent;
            }
        });
        return sent;
    }

    @Test
    public void replyParsingAndDecoders() throws Exception {
        // Echo, SEARCHING..., CR/LF and spaces are cleaned away.
        ByteArrayOutputStream sent = adapter("010C\rSEARCHING...\r\n41 0C 1A F8\r\n\r\n>");
        // The echoed command, SEARCHING..., line breaks and blank lines are removed from the
        // reply, and the command goes out with a trailing carriage return.
        assertEquals("41 0C 1A F8", ObdConnector.sendCommand("010C", 2500));
        assertEquals("010C\r", sent.toString("US-ASCII"));

        ObdConnector c = ObdConnector.INSTANCE;
        // Failure counts are static; clearing them stops earlier tests from suppressing these
        // PIDs.
        ObdConnector.pidFailures.clear();
        adapter("410C1AF8\r\r>41 0D 3C\r\r>41 10 01 F4\r\r>41 04 80\r\r>41 11 FF\r\r>41 05 7B\r\r>"
                + "41 0F 46\r\r>41 2F 80\r\r>41 42 36 B0\r\r>41 0C 1A\r\r>");
        c.queryPid("0C", new ValueFormatter(6));
        c.queryPid("0D", new ValueFormatter(7));
        c.queryPid("10", new ValueFormatter(8));
        c.queryPid("04", new ValueFormatter(9));
        c.queryPid("11", new ValueFormatter(10));
        c.queryPid("05", new ValueFormatter(11));
        c.queryPid("0F", new ValueFormatter(2));
        c.queryPid("2F", new ValueFormatter(3));
        c.queryPid("42", new ValueFormatter(4));
        c.queryPid("0C", new ValueFormatter(6)); // one byte short: the old value stays
        // By the standard OBD-II formulas: 0x1AF8 = 6904, divided by 4 gives 1726 rpm; 0x3C = 60
        // km/h; 0x01F4 = 500, divided by 100 gives 5.0 g/s; 0x80 = 128, times 100/255 gives about
        // 50.2 % for load and for fuel; 0xFF gives 100 % throttle; 0x7B = 123 and 0x46 = 70, less
        // 40, give 83 and 30 °C; 0x36B0 = 14000 mV = 14.0 V.
        assertEquals(1726, ObdConnector.rpm);
        assertEquals(60, ObdConnector.speed);
        assertEquals(5.0f, ObdConnector.mafRate, 0.001f);
        assertEquals(50.2f, ObdConnector.engineLoad, 0.1f);
        assertEquals(100f, ObdConnector.throttle, 0.001f);
        assertEquals(83, ObdConnector.coolantTemp);
        assertEquals(30, ObdConnector.intakeTemp);
        assertEquals(50.2f, ObdConnector.fuelLevel, 0.1f);
        assertEquals(14.0f, ObdConnector.voltage, 0.001f);

        // A PID the car doesn't answer three times is not asked for again.
        sent = adapter("NO DATA\r\r>NO DATA\r\r>NO DATA\r\r>41 0D 3C\r\r>");
        // After three NO DATA replies, the fourth call is expected to send nothing, so the queued
        // 41 0D 3C answer is never requested.
        for (int i = 0; i < 4; i++) c.queryPid("0D", new ValueFormatter(7));
        assertEquals("010D\r010D\r010D\r", sent.toString("US-ASCII"));

        // Only the echo at the start is cut: "03" inside the data stays.
        adapter("03\r008\r0:430301710420\r1:03000000000000\r\r>");
        // Only the leading echo "03" is cut; the 03 count byte inside the data stays for the
        // parser. 008 is the byte count and 0: and 1: are frame prefixes; the trailing zeros are
        // padding and yield no code.
        assertEquals(List.of("P0171", "P0420", "P0300"), ObdConnector.parseDtcs(ObdConnector.sendCommand("03", 5000), "43"));
        // In this form every pair after 43 is expected to read as a code, so nothing is skipped.
        assertEquals(List.of("P0128", "P0171", "P0456"), ObdConnector.parseDtcs("43 01 28 01 71 04 56", "43"));
        // CAN: the count byte is skipped, in one frame and over several (padded with 00).
        assertEquals(List.of("P0128", "P0171"), ObdConnector.parseDtcs("43 02 01 28 01 71", "43"));
        // The top two bits of a code's first byte pick its letter: 0x01 gives P0171, 0x52 (bits
        // 01, then 01 and 0010) gives C1234, and 0xC1 (bits 11, then 00 and 0001) gives U0100; the
        // trailing zeros pad the second frame.
        assertEquals(List.of("P0171", "C1234", "U0100", "P0456"),
                ObdConnector.parseDtcs("00A\n0: 43 04 01 71 52 34\n1: C1 00 04 56 00 00 00", "43"));
        // A bare mode byte yields an empty list.
        assertEquals(List.of(), ObdConnector.parseDtcs("43", "43"));
    }
}
