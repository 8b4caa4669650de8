package app.bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Map;

/**
 * An encoded QR code in ZXing's BitMatrix layout: the module bits, 32 per int, row by row (bit
 * x & 31 of bits[y * rowSize + x / 32]).
 */
public final class QrCode {
    public final int width;
    public final int height;
    public final int rowSize;
    public final int[] bits;

    public QrCode(int width, int height, int rowSize, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }

    /** Encodes text as a QR code with one pixel per module (size 0). */
    public static QrCode encode(String text, Map hints) throws WriterException {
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
        return new QrCode(w, h, rowSize, bits);
    }
}
