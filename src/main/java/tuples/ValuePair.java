package tuples;

/** Two values (kotlin's Pair) whose first is read as a field. */
public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
