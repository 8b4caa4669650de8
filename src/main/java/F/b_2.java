package F;

/**
 * An encoded QR code in ZXing's BitMatrix layout: a = width, b = height, c = ints per row, d = the
 * module bits, 32 per int, row by row (bit x & 31 of d[y * c + x / 32]).
 */
public final class b_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int[] d;

    public b_2(int a, int b, int c, int[] d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
