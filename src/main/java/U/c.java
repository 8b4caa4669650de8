package U;

/** The ints from start to endInclusive by step (kotlin's IntRange when step is 1). */
public final class c extends a_2 {
    public c(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
