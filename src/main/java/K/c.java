package K;

/**
 * A triple read as fields a, b and c. It is also a {@link Triple}, since lists built of these are
 * read back as Triple.
 */
public final class c extends Triple {
    public final Object a;
    public final Object b;
    public final Object c;

    public c(String a, Object b, Object c) {
        super(a, b, c);
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
