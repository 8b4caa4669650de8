package I;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/** The ZXing QR error-correction level the QR code uses. */
public final class a_2 {
    public static final ErrorCorrectionLevel M = ErrorCorrectionLevel.M;

    private a_2() {}
}
