package E;

import com.google.zxing.EncodeHintType;

/** The ZXing encode hints the QR code uses. */
public final class a_2 {
    public static final EncodeHintType MARGIN = EncodeHintType.MARGIN;
    public static final EncodeHintType ERROR_CORRECTION = EncodeHintType.ERROR_CORRECTION;

    private a_2() {}
}
