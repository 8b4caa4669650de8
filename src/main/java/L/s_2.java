package L;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/** Map building (kotlin's mapOf), the app's QR encode and a screen's background layer. */
public final class s_2 {
    private s_2() {}

    /** mapOf(vararg pairs): an insertion-ordered map; a later key replaces an earlier one. */
    public static Map k(K.a_2... pairs) {
        Map map = new LinkedHashMap(pairs.length);
        for (K.a_2 p : pairs) {
            map.put(p.a, p.b);
        }
        return map;
    }

    /**
     * Encodes text as a QR code with one pixel per module (size 0), in the packed layout of
     * {@link F.b_2}: 32 modules per int, row by row.
     */
    public static F.b_2 d(String text, Map hints) throws WriterException {
        BitMatrix m = new QRCodeWriter().encode(
                text, BarcodeFormat.QR_CODE, 0, 0, (Map<EncodeHintType, ?>) hints);
        int w = m.getWidth();
        int h = m.getHeight();
        int rowSize = m.getRowSize();
        int[] bits = new int[rowSize * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (m.get(x, y)) {
                    bits[y * rowSize + x / 32] |= 1 << (x & 0x1f);
                }
            }
        }
        return new F.b_2(w, h, rowSize, bits);
    }

    /**
     * Draws a screen's background layer into a canvas already fitted to the 1280x720 scene (the
     * same steps as app.ui.CanvasPainter): the wallpaper as a cover card, dimmed by the user's
     * setting, for a screen that takes one (getWallpaperLight() not null: whether it is light) when a
     * wallpaper is set; otherwise the screen's own drawBackground.
     */
    public static void l(app.ui.Screen screen, app.ui.Scene host, android.graphics.Canvas canvas, int width, int height) {
        Boolean light = screen.getWallpaperLight();
        android.graphics.Bitmap wall = light == null ? null : app.obd.Wallpaper.bitmap(width, height);
        if (wall != null) {
            float scale = Math.min(width / 1280.0f, height / 720.0f);
            float ox = -((width - 1280.0f * scale) / 2.0f) / scale;
            float oy = -((height - 720.0f * scale) / 2.0f) / scale;
            app.obd.Wallpaper.drawCoverCard(canvas, wall, light, ox, oy, width / scale, height / scale,
                    launcher.map.MapsInitializer.baseColor, app.obd.Wallpaper.dim);
        } else {
            screen.drawBackground(canvas, host);
        }
    }
}
