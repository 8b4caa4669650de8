package K;

/**
 * A triple (kotlin's Triple) read directly as fields. The first value is always a label, and
 * callers read it as a String without a cast.
 */
public class Triple {
    public final String first;
    public final Object second;
    public final Object third;

    public Triple(String first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
