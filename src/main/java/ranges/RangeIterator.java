package ranges;

import kotlin.collections.IntIterator;

/**
 * kotlin's IntProgressionIterator with its hasNext state as a public field; the values come from
 * the progression's own iterator.
 */
public final class RangeIterator extends IntIterator {
    private final IntIterator source;
    public boolean hasNext;

    public RangeIterator(IntIterator source) {
        this.source = source;
        this.hasNext = source.hasNext();
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = source.nextInt();
        hasNext = source.hasNext();
        return value;
    }
}
