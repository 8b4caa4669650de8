/*
 * Paints a car-diagnostics screen onto an Android Canvas from values that the static ObdConnector
 * fields hold at draw time. draw is the entry point. It paints the back button and a status line,
 * then shows either a connect panel (when not connected) or one of two tabs: the trouble-code page
 * or the live dashboard built by drawLiveDashboard. The dashboard uses drawDial and
 * drawProgressRow. Every tappable element is registered with the PanelHost during drawing, so only
 * what is drawn in a frame can be tapped. The only per-screen state is selectedTab and sinhala,
 * which the registered actions receive this instance to act on.
 */
package app.ui;

import android.bluetooth.BluetoothAdapter;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.launcher.delegates.AssetLoadTask;
import delegates.Keys;
import app.obd.DtcCatalog;
import app.obd.FaultInfo;
import app.obd.ObdConnector;
import app.obd.Strings;
import app.render.BackgroundTask;
import app.render.ButtonStyle;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import launcher.map.ThemeColors;

/**
 * Stores no vehicle data of its own. Each frame reads ObdConnector's static fields directly, so
 * the screen always shows whatever the connector last stored, including sentinel values such as
 * negative readings or -999 temperatures.
 */
public final class ObdScreen implements Screen {

    /**
     * Compared with the first element of each tab pair ("live" or "codes"). When connected, any
     * value other than "codes" falls through to the live dashboard.
     */
    public String selectedTab = "live";
    /**
     * Used only by the trouble-code tab. The language pills highlight the entry whose Boolean
     * equals this field. The header, connect panel and live dashboard ignore it.
     */
    public boolean sinhala;
    @Override
    public final Boolean getWallpaperLight() {
        return null;
    }
    @Override
    public final String backgroundKey(final Scene s) {
        return Keys.keyFor(ThemeColors.baseColor, "obd-");
    }

    // OBD-II vehicle health screen: a connect panel (adapter or demo mode)
    // while disconnected, otherwise two tabs: live data and trouble codes.
    @Override
    public final void draw(final Canvas c, final Scene s, final PanelHost ui) {
        // The back button draws its card, an optional pressed overlay and its icon, then registers
        // its hit area. All of these use the same 24,20 48×48 rectangle, so the visual and the
        // touch target coincide.
        DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), 24.0f, 20.0f, 48.0f, 48.0f, 24.0f, cardStyle());
        if (ui.isPressed("back")) {
            DrawUtils.drawPressed(c, 24.0f, 20.0f, 48.0f, 48.0f, 24.0f, false);
        }
        Icons.drawIcon(c, "back", 48.0f, 44.0f, 20.0f, -460036, 2.2f);
        ui.drawButton("back", 24.0f, 20.0f, 48.0f, 48.0f, new DashboardAction(s, 17));
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "OBD-II · Vehicle health", 88.0f, 42.0f, 20.0f, -460036, FontLoader.manropeWeight(800), null, 0.0f, 384);
        // Builds the subtitle from the connector status. "live" lists the device name and, only
        // when the protocol string is non-empty, the protocol. "connecting" and "init" show
        // statusText, or a default when it is empty. "error" shows statusText as it is. Every
        // other status reads Not connected.
        String st = ObdConnector.status;
        String subtitle;
        switch (st) {
            case "live":
                subtitle = Strings.translate("Connected") + " · "
                        + ObdConnector.deviceName
                        + (ObdConnector.protocol.length() > 0
                            ? " · " + Strings.translate("protocol") + " " + ObdConnector.protocol : "");
                break;
            case "connecting": case "init":
                subtitle = ObdConnector.statusText;
                if (subtitle.length() == 0) subtitle = "Connecting…";
                break;
            case "demo":
                subtitle = "Demo mode · sample data, not your car";
                break;
            case "error":
                subtitle = ObdConnector.statusText;
                break;
            default:
                subtitle = "Not connected";
        }
        String status = ObdConnector.status;
        // Uses the switch-on-hash form: each hash branch is confirmed with equals against "demo",
        // "live" or "error". Only those three exact statuses get their own colour. Every other
        // status, including connecting and init, gets the shared default colour.
        int statusColor = status.hashCode() != 3079651
            ? (status.hashCode() != 3322092
                ? (status.hashCode() != 96784904
                    ? -7035976
                    : (status.equals("error") ? -495247 : -7035976))
                : (status.equals("live") ? -9508937 : -7035976))
            : (status.equals("demo") ? -208051 : -7035976); // "amber"
        // The dot's glow follows isConnected. The subtitle is ellipsized to 560 px and drawn in
        // the same status colour as the dot.
        DrawUtils.drawDotWithGlow(c, 94.0f, 58.0f, 3.5f, statusColor, ObdConnector.isConnected());
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(subtitle, 13.0f, FontLoader.manropeWeight(600), 560.0f), 104.0f, 63.0f, 13.0f, statusColor, FontLoader.manropeWeight(600), null, 0.0f, 384);

        // The tabs and the Disconnect button exist only while connected. The next block tests the
        // negation, so each frame registers either these buttons or the connect-panel buttons,
        // never both.
        if (ObdConnector.isConnected()) {
            // tabs
            DrawUtils.drawRoundRect(c, 760.0f, 20.0f, 292.0f, 50.0f, 25.0f, 1929578519);
            List tabs = CollectionsKt.listOf(new kotlin.Pair[] {
                new kotlin.Pair("live", "Live data"), new kotlin.Pair("codes", "Trouble codes")
            });
            // Tabs start at x=764 and step 144 (140 wide plus a 4 px gap), so live spans 764–904
            // and codes spans 908–1048, inside the 292-wide track at 760. Labels are centred at
            // tx+70.
            int tx = 764;
            for (Object item : tabs) {
                kotlin.Pair tab = (kotlin.Pair) item;
                boolean active = Intrinsics.areEqual(selectedTab, tab.getFirst());
                if (active) {
                    int fc = ThemeColors.accentColor;
                    int lc = ThemeColors.lineColor;
                    DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, tx, 24.0f, 140.0f, 42.0f, 21.0f, new LinearGradient(
                        tx, 24.0f, tx + 140.0f, 66.0f, new int[] { fc, lc }, null, Shader.TileMode.CLAMP));
                }
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (String) tab.getSecond(), tx + 70,
                    50.0f, 13.0f, (active ? -16510945 : -3418655), FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
                // Button ids become "tab-live" and "tab-codes". The tab's pair is handed to
                // ObdOptionAction with mode 0; the language pills use the same class with mode 1.
                ui.drawButton("tab-" + tab.getFirst(), tx, 24.0f, 140.0f, 42.0f, new ObdOptionAction(this, new kotlin.Pair(tab.getFirst(), tab.getSecond()), s, 0));
                tx += 144;
            }
            // Disconnect sits at 1064 and is 192 wide, so its right edge at 1256 lines up with the
            // right edge of the dashboard cards.
            drawButton(c, ui, "disc", "Disconnect", 1064.0f, 20.0f, 192.0f, false,
                new DashboardAction(s, 18));
        }

        if (!ObdConnector.isConnected()) {
            // ---------- connect panel ----------
            DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), 200.0f, 110.0f, 880.0f, 560.0f, 32.0f, cardStyle());
            // Theme colours are masked to their RGB bits and ORed with a constant that supplies
            // the alpha byte. The same pattern produces every translucent theme tint in this
            // screen.
            DrawUtils.drawGlow(310.0f, 230.0f, 70.0f, 70.0f, 1073741824 | (ThemeColors.baseColor & 16777215), c);
            int c1 = (ThemeColors.baseColor & 16777215) | 1191182336;
            int c2 = (ThemeColors.lineColor & 16777215) | 520093696;
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, 260.0f, 180.0f, 100.0f, 100.0f, 30.0f, new LinearGradient(
                260.0f, 180.0f, 360.0f, 280.0f, new int[] { c1, c2 }, null, Shader.TileMode.CLAMP));
            Icons.drawIcon(c, "obd", 310.0f, 230.0f, 52.0f, ThemeColors.trackColor, 2.0f);

            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Connect your OBD-II adapter", 390.0f, 220.0f, 28.0f, -460036, FontLoader.soraWeight(300), null, 0.0f, 384);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "See RPM, coolant, battery, fuel economy and trouble codes — in English and Sinhala.", 390.0f, 250.0f, 14.0f, -7035976, FontLoader.manropeWeight(500), null, 0.0f, 384);

            // step-by-step instructions
            List steps = CollectionsKt.listOf(new kotlin.Pair[] {
                new kotlin.Pair("1", "Plug an ELM327 adapter into the OBD port (under the steering wheel) and turn the ignition ON."),
                new kotlin.Pair("2", "Bluetooth adapter: pair it in Android Bluetooth settings first (PIN is usually 1234 or 0000)."),
                new kotlin.Pair("3", "Wi-Fi adapter: connect the head unit to the adapter's Wi-Fi (usually named OBDII or WiFi_OBD)."),
                new kotlin.Pair("4", "Tap Connect adapter and pick it. LanneNo reconnects automatically next time.")
            });
            // Steps begin at y=320 and advance 58 px, putting the four rows at 320, 378, 436 and
            // 494. Each number is centred in a dot at x=284, and its text is ellipsized to 720 px
            // so it stays inside the 880-wide card.
            int sy = 320;
            for (Object item : steps) {
                kotlin.Pair step = (kotlin.Pair) item;
                float y = sy;
                DrawUtils.drawDot(c, 284.0f, y, 15.0f, (ThemeColors.baseColor & 16777215) | 771751936);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (String) step.getFirst(), 284.0f, y + 5.0f, 14.0f, ThemeColors.accentColor, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize((String) step.getSecond(), 15.0f, FontLoader.manropeWeight(600), 720.0f),
                    316.0f, y + 5.0f, 15.0f, -3418655, FontLoader.manropeWeight(600), null, 0.0f, 384);
                sy += 58;
            }

            // Bluetooth availability is probed on every draw. A null default adapter, or any
            // exception from the call, counts as no Bluetooth. That only adds a warning line; the
            // Connect button is still drawn and registered.
            boolean hasBt;
            try {
                hasBt = BluetoothAdapter.getDefaultAdapter() != null;
            } catch (Exception e) {
                hasBt = false;
            }
            if (!hasBt) {
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "This unit doesn't let apps use Bluetooth. Use a Wi-Fi ELM327 adapter instead.", 260.0f, 562.0f, 13.0f, -208051, FontLoader.manropeWeight(700), null, 0.0f, 384);
            }
            // Only the Connect button's label changes while connecting. The same action is
            // registered in both states.
            boolean connecting = ObdConnector.status.equals("connecting") || ObdConnector.status.equals("init");
            // The three buttons run 260–520, 536–716 and 732–992, with 16 px gaps between them.
            drawButton(c, ui, "connect", connecting ? "Connecting…" : "Connect adapter", 260.0f, 584.0f, 260.0f, true,
                new DashboardAction(s, 14));
            drawButton(c, ui, "demo", "Try demo", 536.0f, 584.0f, 180.0f, false,
                new DashboardAction(s, 15));
            drawButton(c, ui, "btset", "Bluetooth settings", 732.0f, 584.0f, 260.0f, false,
                new DashboardAction(s, 16));
        } else if (Intrinsics.areEqual(selectedTab, "codes")) {
            // ---------- trouble codes ----------
            DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), 24.0f, 88.0f, 360.0f, 608.0f, 32.0f, cardStyle());

            // storedCodes drives the count, ring and summary. pendingCodes is only listed
            // separately and merged into the right-hand column.
            int codeCount = ObdConnector.storedCodes.size();
            // "Clear" needs a completed read (lastCodeReadTime > 0) as well as zero codes; before any
            // data the count is drawn as "?" and the text is "Not scanned yet".
            boolean clear = ObdConnector.lastCodeReadTime > 0 && codeCount == 0;

            // The halo behind the count uses a fixed colour when clear, and otherwise the theme
            // base colour at partial alpha. It fades to fully transparent at radius 90.
            int gc = clear ? 1295307673 : ((ThemeColors.baseColor & 16777215) | 1073741824);
            RadialGradient radialGradient = new RadialGradient(204.0f, 230.0f, 90.0f, new int[] {
                gc, 0 }, null, Shader.TileMode.CLAMP);
            // fillPaint is shared through DrawUtils. Its shader is cleared right after the circle
            // so that later fills through the same Paint are not painted with this gradient.
            DrawUtils.fillPaint.setShader(radialGradient);
            c.drawCircle(204.0f, 230.0f, 90.0f, DrawUtils.fillPaint);
            DrawUtils.fillPaint.setShader(null);

            // The ring colour has three cases: clear, at least one stored code, and the theme base
            // colour with the top alpha bit set for the unscanned state.
            DrawUtils.drawRing(204.0f, 230.0f, 70.0f, 6.0f, (clear ? -13315175 : (codeCount > 0 ? -680437 : (ThemeColors.baseColor & 16777215) | (-2147483648))), c);
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (ObdConnector.lastCodeReadTime == 0L ? "?" : String.valueOf(codeCount)), 204.0f, 252.0f, 64.0f, -460036, FontLoader.soraWeight(300), Paint.Align.CENTER, 0.0f, 256);
            // The sinhala flag picks the Sinhala text for every label in this tab; each English
            // string has a counterpart in the same expression.
            String summary = clear
                ? (sinhala ? "\u0daf\u0ddd\u0dc2 \u0db1\u0dd0\u0dad" : "No trouble codes")
                : (codeCount > 0
                    ? (sinhala ? "\u0daf\u0ddd\u0dc2 " + codeCount + " \u0d9a\u0dca \u0dc4\u0db8\u0dd4 \u0dc0\u0dd2\u0dba"
                        : codeCount == 1 ? Strings.translate("1 trouble code found")
                        : Strings.format("%d trouble codes found", codeCount))
                    : (sinhala ? "\u0dad\u0dc0\u0db8 scan \u0d9a\u0dbb \u0db1\u0dd0\u0dad" : "Not scanned yet"));
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, summary, 204.0f, 350.0f, 18.0f, -460036, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);

            // The pending line appears only when pendingCodes is non-empty. joinToString with
            // limit -1 joins every code with ", " and never truncates to the "..." marker.
            if (!ObdConnector.pendingCodes.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append(sinhala ? "\u0d85\u0db4\u0dda\u0d9a\u0dca\u0dc2\u0dd2\u0dad \u0daf\u0ddd\u0dc2: " : Strings.translate("Pending") + ": ");
                sb.append(CollectionsKt.joinToString(ObdConnector.pendingCodes, ", ", "", "", -1, "...", null));
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, sb.toString(), 204.0f, 376.0f, 13.0f, -208051, FontLoader.manropeWeight(600), Paint.Align.CENTER, 0.0f, 256);
            }

            // The label reflects ObdConnector.reading, but the same BackgroundTask is registered
            // in both states.
            boolean polling = ObdConnector.reading;
            String scanLabel = polling
                ? (sinhala ? "Scan \u0d9a\u0dbb\u0db8\u0dd2\u0db1\u0dca…" : "Scanning…")
                : (sinhala ? "\u0db1\u0dd0\u0dc0\u0dad Scan" : "Scan again");
            drawButton(c, ui, "scan", scanLabel, 48.0f, 420.0f, 312.0f, true,
                new BackgroundTask(3));
            String clearLabel = sinhala ? "Codes \u0db8\u0d9a\u0db1\u0dca\u0db1" : "Clear codes";
            drawButton(c, ui, "clear", clearLabel, 48.0f, 484.0f, 312.0f, false,
                new DashboardAction(s, 19));
            // language toggle
            DrawUtils.drawRoundRect(c, 48.0f, 572.0f, 312.0f, 50.0f, 25.0f, 1929578519);
            List langs = CollectionsKt.listOf(new kotlin.Pair[] {
                new kotlin.Pair(Boolean.FALSE, "English"),
                new kotlin.Pair(Boolean.TRUE, "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd")
            });
            // The pills sit at x=52 and 206, 150 wide with a 4 px gap, inside the 312-wide track
            // at 48. Their ids come from Keys.keyFor with the index and "lang-".
            int lx = 52;
            int langIndex = 0;
            for (Object item : langs) {
                kotlin.Pair lang = (kotlin.Pair) item;
                boolean sel = sinhala == ((Boolean) lang.getFirst()).booleanValue();
                if (sel) {
                    int fc = ThemeColors.accentColor;
                    int lc = ThemeColors.lineColor;
                    DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, lx, 576.0f, 150.0f, 42.0f, 21.0f, new LinearGradient(
                        lx, 576.0f, lx + 150.0f, 618.0f, new int[] { fc, lc }, null, Shader.TileMode.CLAMP));
                }
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, (String) lang.getSecond(), lx + 75,
                    602.0f, 13.0f, (sel ? -16510945 : -3418655), FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
                ui.drawButton(Keys.keyFor(langIndex, "lang-"), lx, 576.0f, 150.0f, 42.0f, new ObdOptionAction(this, new kotlin.Pair(lang.getFirst(), lang.getSecond()), s, 1));
                lx += 154;
                langIndex++;
            }
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c,
                (sinhala ? "Codes \u0db8\u0dd0\u0d9a\u0dd3\u0db8\u0dd9\u0db1\u0dca \u0daf\u0ddd\u0dc2\u0dba \u0dc4\u0dd0\u0daf\u0dd9\u0db1\u0dca\u0db1\u0dda \u0db1\u0dd0\u0dc4\u0dd0." : "Clearing codes does not fix the fault."),
                204.0f, 660.0f, 12.0f, -10193781, FontLoader.manropeWeight(600), Paint.Align.CENTER, 0.0f, 256);

            // right column: code list (max 4 + rest); stored codes first, then pending ones not stored
            ArrayList<kotlin.Pair> codes = new ArrayList<>();
            // Stored codes are tagged false and pending codes true. A pending code that also
            // appears in storedCodes is skipped, so it is listed once, as stored. Example: stored
            // [P0301] and pending [P0301, P0420] give P0301 (stored), then P0420 (pending).
            for (String code : (Iterable<String>) ObdConnector.storedCodes) {
                codes.add(new kotlin.Pair(code, Boolean.FALSE));
            }
            for (String code : (Iterable<String>) ObdConnector.pendingCodes) {
                if (!ObdConnector.storedCodes.contains(code)) {
                    codes.add(new kotlin.Pair(code, Boolean.TRUE));
                }
            }
            // With nothing to list, one full-height card replaces the code cards. Its text depends
            // only on whether a read has ever completed.
            if (codes.isEmpty()) {
                DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), 400.0f, 88.0f, 856.0f, 608.0f, 32.0f, cardStyle());
                // 856 / 2 is integer division (428), giving x=828, the horizontal centre of the
                // 400–1256 card.
                Icons.drawIcon(c, "check", 400.0f + 856 / 2, 330.0f, 64.0f, (clear ? -13315175 : -7035976), 2.4f);
                String emptyText = (ObdConnector.lastCodeReadTime == 0L
                        ? (sinhala ? "Scan \u0d9a\u0dd2\u0dbb\u0dd3\u0db8\u0da7 '\u0db1\u0dd0\u0dc0\u0dad Scan' \u0d94\u0db6\u0db1\u0dca\u0db1" : "Tap Scan again to read the codes")
                        : (sinhala ? "\u0d91\u0db1\u0dca\u0da2\u0dd2\u0db1\u0dca \u0db4\u0dbb\u0dd2\u0d9c\u0dab\u0d9a\u0dba\u0dda \u0daf\u0ddd\u0dc2 \u0d9a\u0dd2\u0dc3\u0dd2\u0dc0\u0d9a\u0dca \u0db1\u0dd0\u0dad" : "The engine computer reports no faults"));
                DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, emptyText, 400.0f + 856 / 2, 410.0f, 18.0f, -3418655, FontLoader.manropeWeight(700), Paint.Align.CENTER, 0.0f, 256);
            } else {
                // At most four code cards are drawn. Any remainder is reported by the "+ N more"
                // label after the loop.
                int shown = 4;
                // card height is sized by the shown cards only
                int cards = Math.min(shown, codes.size());
                // cardH is (608 minus the gaps) divided by the card count, capped at 146. With
                // four cards: (608-36)/4 = 143. With one to three cards the cap applies, because
                // for example (608-24)/3 ≈ 194.7.
                float cardH = Math.min(146.0f, (608.0f - (cards - 1) * 12) / cards);
                int index = 0;
                // Iterates only the first min(4, size) entries, so index runs from 0 to at most 3.
                Iterator it = codes.subList(0, Math.min(shown, codes.size())).iterator();
                while (it.hasNext()) {
                    kotlin.Pair entry = (kotlin.Pair) it.next();
                    String code = (String) entry.getFirst();
                    boolean pending = (Boolean) entry.getSecond();
                    // Looks up the exact code string in DtcCatalog.faultCodes. On a miss, info is
                    // built below from the code's characters, so info is non-null after this
                    // block.
                    FaultInfo info = (FaultInfo) ((Map) DtcCatalog.faultCodes).get(code);
                    if (info == null) {
                        // generic description from the code's system letter and third character
                        Character prefix = (code.length() == 0 ? null : code.charAt(0));
                        if (prefix == null) prefix = 'P';
                        Character digit = (2 < code.length() ? Character.valueOf(code.charAt(2)) : null);
                        char sub = digit != null ? digit.charValue() : '0';
                        // Only uppercase 'P', 'B' and 'C' have their own entries. Any other first
                        // character, including 'U' or a lowercase letter, gets the network
                        // communication description.
                        switch (prefix.charValue()) {
                            case 'P':
                                // Inside 'P', any third character not matched below, such as 'B'
                                // or a lowercase letter, gives the generic powertrain entry with
                                // severity 2.
                                switch (sub) {
                                    case 'A':
                                        info = new FaultInfo("Hybrid system fault",
                                            "Hybrid \u0db4\u0daf\u0dca\u0db0\u0dad\u0dd2\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "See a hybrid specialist.",
                                            "Hybrid \u0dc0\u0dd2\u0dc1\u0dda\u0dc2\u0da5\u0dba\u0dd9\u0d9a\u0dca \u0dc4\u0db8\u0dd4\u0dc0\u0db1\u0dca\u0db1.", 3);
                                        break;
                                    case '0':
                                    case '1':
                                        info = new FaultInfo("Fuel and air metering fault",
                                            "\u0d89\u0db1\u0dca\u0db0\u0db1 / \u0dc0\u0dcf\u0dad\u0dba \u0db8\u0dd2\u0dc1\u0dca\u200d\u0dbb\u0dab\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Have the engine scanned by a mechanic.",
                                            "Mechanic \u0d9a\u0dd9\u0db1\u0dd9\u0d9a\u0dca \u0dbd\u0dc0\u0dcf \u0d91\u0db1\u0dca\u0da2\u0dd2\u0db8 scan \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 2);
                                        break;
                                    case '2':
                                        info = new FaultInfo("Fuel injector circuit fault",
                                            "Fuel injector \u0db4\u0dbb\u0dd2\u0db4\u0dae\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Have the injectors checked.",
                                            "Injectors \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 2);
                                        break;
                                    case '3':
                                        info = new FaultInfo("Ignition or misfire fault",
                                            "Ignition / misfire \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Check plugs and coils. Avoid hard driving.",
                                            "Plugs \u0dc3\u0dc4 coils \u0db6\u0dbd\u0db1\u0dca\u0db1. \u0dc0\u0dda\u0d9c\u0dba\u0dd9\u0db1\u0dca \u0db0\u0dcf\u0dc0\u0db1\u0dba \u0db1\u0ddc\u0d9a\u0dbb\u0db1\u0dca\u0db1.", 3);
                                        break;
                                    case '4':
                                        info = new FaultInfo("Emission control fault",
                                            "\u0daf\u0dd4\u0db8\u0dca \u0db4\u0dcf\u0dbd\u0db1 \u0db4\u0daf\u0dca\u0db0\u0dad\u0dd2\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Can affect the emission test.",
                                            "\u0daf\u0dd4\u0db8\u0dca \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dab\u0dba\u0da7 \u0db6\u0dbd\u0db4\u0dcf\u0db1\u0dca\u0db1 \u0db4\u0dd4\u0dc5\u0dd4\u0dc0\u0db1\u0dca.", 2);
                                        break;
                                    case '5':
                                        info = new FaultInfo("Speed or idle control fault",
                                            "\u0dc0\u0dda\u0d9c / idle \u0db4\u0dcf\u0dbd\u0db1\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Have it checked at your next service.",
                                            "\u0d8a\u0dc5\u0d9f \u0dc3\u0dbb\u0dca\u0dc0\u0dd2\u0dc3\u0dca \u0d91\u0d9a\u0dda\u0daf\u0dd3 \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 1);
                                        break;
                                    case '6':
                                        info = new FaultInfo("Engine computer or output circuit fault",
                                            "\u0d91\u0db1\u0dca\u0da2\u0dd2\u0db1\u0dca \u0db4\u0dbb\u0dd2\u0d9c\u0dab\u0d9a\u0dba\u0dda / output \u0db4\u0dbb\u0dd2\u0db4\u0dae\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Have it diagnosed.", "\u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 3);
                                        break;
                                    case '7':
                                    case '8':
                                    case '9':
                                        info = new FaultInfo("Transmission fault", "Gear box \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Have the transmission checked.",
                                            "Gear box \u0d91\u0d9a \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 3);
                                        break;
                                    default:
                                        info = new FaultInfo("Powertrain fault",
                                            "\u0d91\u0db1\u0dca\u0da2\u0dd2\u0db1\u0dca / gear box \u0db4\u0daf\u0dca\u0db0\u0dad\u0dd2\u0dba\u0dda \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                            "Have it diagnosed.", "\u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 2);
                                        break;
                                }
                                break;
                            case 'B':
                                info = new FaultInfo("Body electronics fault (airbags, lights, locks)",
                                    "Body \u0d89\u0dbd\u0dd9\u0d9a\u0dca\u0da7\u0dca\u200d\u0dbb\u0ddc\u0db1\u0dd2\u0d9a \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca (airbags, lights, locks)",
                                    "Have it checked at your next service.",
                                    "\u0d8a\u0dc5\u0d9f \u0dc3\u0dbb\u0dca\u0dc0\u0dd2\u0dc3\u0dca \u0d91\u0d9a\u0dda\u0daf\u0dd3 \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 2);
                                break;
                            case 'C':
                                info = new FaultInfo("Chassis fault (brakes, ABS, steering)",
                                    "Chassis \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca (\u0db6\u0dca\u200d\u0dbb\u0dda\u0d9a\u0dca, ABS, steering)",
                                    "Have brakes and ABS checked soon.",
                                    "\u0db6\u0dca\u200d\u0dbb\u0dda\u0d9a\u0dca \u0dc3\u0dc4 ABS \u0d89\u0d9a\u0dca\u0db8\u0db1\u0dd2\u0db1\u0dca \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 3);
                                break;
                            default:
                                info = new FaultInfo("Network communication fault",
                                    "\u0dc0\u0dcf\u0dc4\u0db1\u0dba\u0dda \u0d87\u0dad\u0dd4\u0dc5\u0dad \u0da2\u0dcf\u0dbd \u0dc3\u0db1\u0dca\u0db1\u0dd2\u0dc0\u0dda\u0daf\u0db1 \u0daf\u0ddd\u0dc2\u0dba\u0d9a\u0dca",
                                    "Check connectors; get it diagnosed.",
                                    "Connectors \u0db6\u0dbd\u0dbd\u0dcf \u0db4\u0dbb\u0dd3\u0d9a\u0dca\u0dc2\u0dcf \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1.", 2);
                                break;
                        }
                    }
                    // Cards stack from y=88 with 12 px gaps. With cardH 143, the fourth card
                    // (index 3) starts at 155*3+88 = 553 and ends at 696, the same bottom edge as
                    // the left card (88+608).
                    float y2 = (cardH + 12.0f) * index + 88.0f;
                    DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), 400.0f, y2, 856.0f, cardH, 26.0f, cardStyle());
                    // Severity 3 maps to Serious, 2 to Medium, and any other value to Low. The
                    // colour follows the same three-way split.
                    int sc = info.severity == 3 ? -495247 : (info.severity == 2 ? -680437 : -10443270);
                    String sev = sinhala
                        ? (info.severity == 3 ? "\u0db6\u0dbb\u0db4\u0dad\u0dc5" : (info.severity == 2 ? "\u0db8\u0db0\u0dca\u200d\u0dba\u0db8" : "\u0d85\u0da9\u0dd4"))
                        : (info.severity == 3 ? "Serious" : (info.severity == 2 ? "Medium" : "Low"));
                    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, code, 424.0f, y2 + 40.0f, 22.0f, -460036, FontLoader.soraWeight(500), null, 0.0f, 384);
                    // The pill is the measured label width plus 22 px (11 px padding per side).
                    // The label is centred in it at 424 + pillW/2.
                    float pillW = DrawUtils.measureLabel(sev, 12.0f, FontLoader.manropeWeight(800), 0.0f) + 22.0f;
                    DrawUtils.drawRoundRect(c, 424.0f, y2 + 54.0f, pillW, 26.0f, 13.0f, DrawUtils.withAlpha(sc, 0.18f));
                    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, sev, 424.0f + pillW / 2, y2 + 71.5f, 12.0f, sc, FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
                    if (pending) {
                        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, sinhala ? "\u0d85\u0db4\u0dda\u0d9a\u0dca\u0dc2\u0dd2\u0dad" : "Pending", 424.0f, y2 + 104.0f, 11.0f, -208051, FontLoader.manropeWeight(700), null, 0.0f, 384);
                    }
                    // Title and advice start at x=540 and are ellipsized to 692 px, so they end by
                    // 1232, 24 px inside the card's right edge.
                    DrawUtils.drawLabelDefaults(
                        DrawUtils.INSTANCE, c,
                        DrawUtils.INSTANCE.ellipsize((sinhala ? info.titleSi : info.title), 16.0f, FontLoader.manropeWeight(700), 692.0f),
                        540.0f, y2 + 40.0f, 16.0f, -460036, FontLoader.manropeWeight(700), null, 0.0f, 384);
                    DrawUtils.drawLabelDefaults(
                        DrawUtils.INSTANCE, c,
                        DrawUtils.INSTANCE.ellipsize((sinhala ? "\u0d9a\u0dc5 \u0dba\u0dd4\u0dad\u0dca\u0dad: " : Strings.translate("What to do") + ": ")
                            + (sinhala ? info.adviceSi : info.advice), 13.0f, FontLoader.manropeWeight(500), 692.0f),
                        540.0f, y2 + 66.0f, 13.0f, -7035976, FontLoader.manropeWeight(500), null, 0.0f, 384);
                    index++;
                }
                // The count uses the full merged list. For example, six codes show four cards and
                // "+ 2 more", right-aligned at 1232.
                if (codes.size() > shown) {
                    DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, Strings.format("+ %d more", codes.size() - shown), 1232.0f, 690.0f, 12.0f, -7035976, FontLoader.manropeWeight(700), Paint.Align.RIGHT, 0.0f, 256);
                }
            }
        } else {
            drawLiveDashboard(c, s, ui);
        }
    }

    /**
     * A negative value means no reading: the text shows "—" and the bar is empty. Otherwise the
     * value is treated as a percent. For example, 45.7 prints "45%" because the int cast
     * truncates, and fills 0.457 of the 356 px bar.
     */
    public static void drawProgressRow(Canvas c, String label, float value, float y) {
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, label, 462.0f, y, 13.0f, -3418655, FontLoader.manropeWeight(600), null, 0.0f, 384);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, value >= 0 ? ((int)value) + "%" : "—",
            818.0f, y, 14.0f, -460036, FontLoader.soraWeight(500), Paint.Align.RIGHT, 0.0f, 256);
        float r = y + 14;
        float frac = value >= 0 ? value / 100.0f : 0.0f;
        DrawUtils.drawProgressBar(c, 462.0f, r, 356.0f, frac, 6.0f, 452984831, ThemeColors.baseColor, DrawUtils.withAlpha(ThemeColors.baseColor, 0.5f));
    }

    public final void drawLiveDashboard(Canvas c, Scene s, PanelHost p) {
        // ----- dials -----
        DrawUtils.INSTANCE.drawStyledCard(c, p.getCanvasHost(), 24.0f, 88.0f, 400.0f, 380.0f, 32.0f, cardStyle());
        // A negative rpm draws an empty arc and "—". Only the arc position uses the clamped value.
        float rpm = ObdConnector.rpm < 0 ? 0.0f : (float) ObdConnector.rpm;
        // RPM dial: 0-8000, labelled in thousands
        float rpmFrac = rpm / 8000.0f;
        // Nine labels, "0" to "8", mark thousands across the 0–8000 sweep.
        ArrayList<String> rpmTicks = new ArrayList<>();
        for (int tick = 0; tick <= 8; tick++) {
            rpmTicks.add(String.valueOf(tick));
        }
        // For example, rpm 2400 gives frac 0.3 and the text "2.4".
        drawDial(c, 224.0f, rpmFrac, ObdConnector.rpm >= 0 ? String.format("%.1f", rpm / 1000.0f) : "—",
            "× 1000 RPM", rpmTicks, 0.8125f); // 6.5 of 8

        DrawUtils.INSTANCE.drawStyledCard(c, p.getCanvasHost(), 856.0f, 88.0f, 400.0f, 380.0f, 32.0f, cardStyle());
        // A negative OBD speed falls back to the scene speed. For example, 100 km/h gives frac
        // 0.5, the midpoint of the sweep.
        int spd = ObdConnector.speed >= 0 ? ObdConnector.speed : s.speed;
        // speedometer: 0-200 km/h scale, falls back to the scene's speed without OBD speed
        drawDial(c, 1056.0f, spd / 200.0f, String.valueOf(spd),
            "KM/H · OBD", CollectionsKt.listOf(new String[] { "0", "40", "80", "120", "160", "200" }), 1.0f);

        // ----- middle column: engine / fuel economy -----
        DrawUtils.INSTANCE.drawStyledCard(c, p.getCanvasHost(), 440.0f, 88.0f, 400.0f, 186.0f, 28.0f, cardStyle());
        // Progress rows sit at y=146, 190 and 234, 44 px apart. Each value is passed straight
        // through, so a negative connector value shows as "—".
        DrawUtils.drawBoldLabelDefaults(c, "ENGINE", 462.0f, 118.0f, -7035976, 11.0f, null, 0.0f, 192);
        drawProgressRow(c, "Engine load", ObdConnector.engineLoad, 146.0f);
        drawProgressRow(c, "Throttle", ObdConnector.throttle, 190.0f);
        drawProgressRow(c, "Fuel level", ObdConnector.fuelLevel, 234.0f);

        DrawUtils.INSTANCE.drawStyledCard(c, p.getCanvasHost(), 440.0f, 290.0f, 400.0f, 178.0f, 28.0f, cardStyle());
        DrawUtils.drawBoldLabelDefaults(c, "FUEL ECONOMY · LIVE", 462.0f, 320.0f, -7035976, 11.0f, null, 0.0f, 192);
        // A non-positive kmPerLitre shows "—" instead of a number.
        String econ = ObdConnector.kmPerLitre > 0 ? String.format("%.1f", ObdConnector.kmPerLitre) : "—";
        DrawUtils.drawValueLeft(c, econ, "km/L", 462.0f, 378.0f, 52.0f, -460036, -7035976, FontLoader.soraWeight(300), 16.0f);
        // Converts the air-flow rate to an hourly figure with the constants shown. For example,
        // mafRate 10 g/s → 10*3600/10951.5 ≈ 3.29, drawn as "Burning 3.3 L/h · MAF 10.0 g/s". A
        // non-positive rate gives -1 and the waiting text.
        float lph = ObdConnector.mafRate > 0 ? ObdConnector.mafRate * 3600.0f / 10951.5f : -1.0f;
        String consumption;
        if (lph > 0) {
            consumption = Strings.format("Burning %.1f L/h · MAF %.1f g/s", lph, ObdConnector.mafRate);
        } else {
            consumption = "Waiting for air-flow data";
        }
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, consumption, 462.0f, 410.0f, 13.0f, -7035976, FontLoader.manropeWeight(600), null, 0.0f, 384);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, "Estimate from the mass air-flow sensor (petrol).",
            462.0f, 440.0f, 11.0f, -10193781, FontLoader.manropeWeight(500), null, 0.0f, 384);

        // ----- quick tiles row -----
        List tiles = CollectionsKt.listOf(new kotlin.Triple[] {
            new kotlin.Triple("COOLANT", (ObdConnector.coolantTemp != -999 ? String.valueOf(ObdConnector.coolantTemp) : "—"), "°C"),
            new kotlin.Triple("BATTERY", (ObdConnector.voltage > 0 ? String.format("%.1f", ObdConnector.voltage) : "—"), "V"),
            new kotlin.Triple("INTAKE AIR", (ObdConnector.intakeTemp != -999 ? String.valueOf(ObdConnector.intakeTemp) : "—"), "°C"),
            new kotlin.Triple("CODES", (ObdConnector.lastCodeReadTime > 0 ? String.valueOf(ObdConnector.storedCodes.size()) : "—"), ObdConnector.storedCodes.size() == 1 ? "code" : "codes")
        });
        // Tiles are 296 wide and step 312, landing at x=24, 336, 648 and 960. The last tile ends
        // at 1256.
        int tx = 24;
        int tileIndex = 0;
        for (Object item : tiles) {
            kotlin.Triple tile = (kotlin.Triple) item;
            // tileIndex is the tile's position in the list above, so reordering the tiles changes which
            // warnings and hints apply. -999 means no temperature reading; the battery warning
            // applies only above 600 rpm, when the engine is running.
            boolean warn = (tileIndex == 0 && ObdConnector.coolantTemp != -999 && ObdConnector.coolantTemp >= 105) || (tileIndex == 1 && ObdConnector.voltage > 0 && ObdConnector.rpm > 600 && ObdConnector.voltage < 12.6f) || (tileIndex == 3 && !ObdConnector.storedCodes.isEmpty());
            // A warning tile swaps to a different ButtonStyle and switches its title, value and
            // hint colours to the warning set.
            DrawUtils.INSTANCE.drawStyledCard(c, p.getCanvasHost(), tx, 484.0f, 296.0f, 212.0f, 28.0f, warn
                ? new ButtonStyle(787848715, 183868939, 452984831, -1711554780, 1089838603, 0)
                : cardStyle());
            String title = (String) tile.getFirst();
            float cxt = tx + 22.0f;
            DrawUtils.drawBoldLabelDefaults(c, title, cxt, 520.0f, warn ? -208051 : -7035976, 11.0f, null, 0.0f, 192);
            String value = (String) tile.getSecond();
            String unit = (String) tile.getThird();
            int valueColor = warn ? -137590 : -460036;
            DrawUtils.drawValueLeft(c, value, unit, cxt, 596.0f, 56.0f, valueColor, -7035976, FontLoader.soraWeight(300), 16.0f);
            String hint = "";
            // Coolant hints: "Too hot" at 105 °C or more, "Warming up" below 70, and otherwise the
            // normal-range text. No reading leaves the hint empty.
            if (tileIndex == 0) {
                if (ObdConnector.coolantTemp == -999) {
                    hint = "";
                } else if (ObdConnector.coolantTemp >= 105) {
                    hint = "Too hot — ease off, stop safely";
                } else
                    hint = ObdConnector.coolantTemp < 70 ? "Warming up" : "Normal 85–100 °C";
            } else if (tileIndex == 1) {
                // The battery hint is blank without a voltage. Above 600 rpm, it depends on
                // whether the voltage is below 12.6. At 600 rpm or less it reads Engine off.
                if (ObdConnector.voltage <= 0)
                    hint = "";
                else
                    hint = ObdConnector.rpm > 600 && ObdConnector.voltage < 12.6f
                        ? "Not charging — check alternator"
                        : ObdConnector.rpm > 600 ? "Charging normally" : "Engine off";
            } else if (tileIndex == 2)
                hint = "Air entering the engine";
            else if (tileIndex == 3)
                hint = ObdConnector.lastCodeReadTime == 0L ? "Not scanned yet"
                    : (ObdConnector.storedCodes.isEmpty() ? "No trouble codes" : "Tap to see what they mean");
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, DrawUtils.INSTANCE.ellipsize(hint, 13.0f, FontLoader.manropeWeight(600), 252.0f),
                cxt, 634.0f, 13.0f, (warn ? -208051 : -7035976),
                FontLoader.manropeWeight(600), null, 0.0f, 384);
            // Only the codes tile is tappable, and its hit area covers the whole 296×212 tile.
            if (tileIndex == 3) {
                p.drawButton("tile-codes", tx, 484.0f, 296.0f, 212.0f,
                    new AssetLoadTask(this, s, 3));
            }
            tx += 312;
            tileIndex++;
        }
    }

    /**
     * Draws a 270° gauge of radius 150 centred at (cx, 286). The sweep starts at 135° (lower left,
     * in Canvas angles) and runs clockwise. frac is the filled fraction of that sweep, and
     * sweptFrac marks where the red band begins.
     */
    public static void drawDial(Canvas c, float cx, float frac, String value, String unit, List<String> ticks, float sweptFrac) {
        // ambient glow
        DrawUtils.drawGlow(cx, 286.0f, 202.5f, 202.5f, 436207616 | (ThemeColors.baseColor & 16777215), c);
        // faint track covering the whole range
        DrawUtils.drawArcGauge(c, cx, 286.0f, 150.0f, 1.0f, 14.0f, 452984831, null, 384);
        // translucent red band over the rest of the sweep beyond sweptFrac
        if (sweptFrac < 1.0f) {
            // strokePaint is shared, so its shader is cleared first. Its cap is set back to ROUND
            // afterwards so that later arcs through it keep round ends.
            Paint p = DrawUtils.strokePaint;
            p.setShader(null);
            p.setColor(-1929875087);
            p.setStrokeWidth(14.0f);
            p.setStrokeCap(Paint.Cap.BUTT);
            c.drawArc(cx - 150.0f, 286.0f - 150.0f, cx + 150.0f, 286.0f + 150.0f,
                135.0f + sweptFrac * 270.0f, (1.0f - sweptFrac) * 270.0f, false, p);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        // glow arc
        DrawUtils.drawArcGauge(c, cx, 286.0f, 150.0f, frac, 22.0f, 1073741824 | (ThemeColors.baseColor & 16777215), null, 384);
        // value arc with gradient
        int gc0 = ThemeColors.baseColor;
        int gc1 = ThemeColors.fillColor;
        // The gradient runs from lower left to upper right, so the value arc shifts from the base
        // colour toward the fill colour as it climbs.
        DrawUtils.drawArcGauge(c, cx, 286.0f, 150.0f, frac, 14.0f, gc0, new LinearGradient(
            cx - 150.0f, 286.0f + 150.0f, cx + 150.0f, 286.0f - 150.0f,
            new int[] { gc0, gc1 }, null, Shader.TileMode.CLAMP), 256);
        // tick marks evenly spaced across the sweep
        HudRenderer.drawGaugeTicks(c, cx, 286.0f, 150.0f - 22.0f, 150.0f - 19.0f, 150.0f - 14.0f, (ticks.size() - 1) * 2, 1509949439);
        int ti = 0;
        for (String tick : ticks) {
            // Labels sit at radius 112, inside the ticks, spaced evenly from 0 to 1 along the
            // sweep. A one-element list would divide by zero here.
            float[] p = HudRenderer.dialPoint(cx, 286.0f, 150.0f - 38.0f, ti / (ticks.size() - 1.0f));
            DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, tick, p[0], p[1] + 5.0f, 13.0f, -7035976, FontLoader.soraWeight(500), Paint.Align.CENTER, 0.0f, 256);
            ti++;
        }
        // tip dot
        if (frac > 0.0f) {
            float[] tip = HudRenderer.dialPoint(cx, 286.0f, 150.0f, frac);
            DrawUtils.drawDot(c, tip[0], tip[1], 7.0f, -1);
        }
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, value, cx, 308.0f, 66.0f, -460036, FontLoader.soraWeight(300), Paint.Align.CENTER, 0.0f, 256);
        DrawUtils.drawBoldLabel(c, unit, cx, 336.0f, -7035976, 12.0f, Paint.Align.CENTER, 0.18f);
    }

    /**
     * Draws a 50 px tall pill. A primary button gets a glow and an accent-to-line gradient with a
     * dark label; any other button gets the standard card with a light label. It then registers
     * the same rectangle with the host under id, so the visual and the hit area always match.
     */
    public static void drawButton(Canvas c, PanelHost ui, String id, String label, float x, float y, float w, boolean primary, functions.Callback0 onClick) {
        if (primary) {
            DrawUtils.drawGlow(x + w / 2, y + 25.0f, w * 0.6f, 28.0f, 1073741824 | (ThemeColors.baseColor & 16777215), c);
            int fc = ThemeColors.accentColor;
            int lc = ThemeColors.lineColor;
            DrawUtils.drawShadedRoundRect(DrawUtils.INSTANCE, c, x, y, w, 50.0f, 25.0f, new LinearGradient(
                x, y, x + w, y + 50.0f, new int[] { fc, lc }, null, Shader.TileMode.CLAMP));
        } else {
            DrawUtils.INSTANCE.drawStyledCard(c, ui.getCanvasHost(), x, y, w, 50.0f, 25.0f, cardStyle());
        }
        // The highlight track is drawn only when the host reports this id as pressed.
        if (ui.isPressed(id)) DrawUtils.drawPressed(c, x, y, w, 50.0f, 25.0f, false);
        DrawUtils.drawLabelDefaults(DrawUtils.INSTANCE, c, label, x + w / 2, y + 31.0f, 14.0f, (primary ? -16510945 : -460036), FontLoader.manropeWeight(800), Paint.Align.CENTER, 0.0f, 256);
        ui.drawButton(id, x, y, w, 50.0f, onClick);
    }

    /**
     * Returns a new ButtonStyle on every call. The card, the tabs and every non-primary button
     * share these values.
     */
    public static ButtonStyle cardStyle() {
        return new ButtonStyle(352321535, 100663295, 536870911, 872415231, 234881023, 0);
    }

    @Override
    public final void drawBackground(final Canvas c, final Scene s) {
        // Fills the canvas with a solid dark colour, then draws two heavily blurred ovals tinted
        // by the theme's base and line colours at partial alpha. A new Paint is created for each
        // call.
        c.drawColor(-16512750);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float blurRadius = 130.0f;
        p.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        p.setColor((ThemeColors.baseColor & 16777215) | 637534208);
        c.drawOval(80.0f, 120.0f, 640.0f, 600.0f, p);
        p.setColor((ThemeColors.lineColor & 16777215) | 520093696);
        c.drawOval(700.0f, 80.0f, 1240.0f, 560.0f, p);
    }

    @Override
    public final boolean isAnimating() {
        return false;
    }
}
