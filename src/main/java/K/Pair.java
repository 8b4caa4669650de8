package K;

import java.io.Serializable;

/**
 * A pair (kotlin's Pair) read directly as fields. The first value is a label (String), and callers
 * keep it as a Serializable. Equal when both values are equal, as scenes compare lists of these.
 */
public final class Pair {
    public final Serializable first;
    public final Object second;

    public Pair(Serializable first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;
        Pair p = (Pair) other;
        return java.util.Objects.equals(first, p.first) && java.util.Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(first) * 31 + java.util.Objects.hashCode(second);
    }
}
