package runtime;

/** A mutable int shared with the methods it is passed to (kotlin's Ref.IntRef). */
public final class RandomState {
    public int value;
}
