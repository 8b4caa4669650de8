package ranges;

import java.util.Iterator;
import kotlin.ranges.IntProgression;

/** An int progression whose iterator exposes hasNext as a field (see RangeIterator). */
public final class IntRangeBase implements Iterable<Integer> {
    private final IntProgression progression;

    public IntRangeBase(IntProgression progression) {
        this.progression = progression;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new RangeIterator(progression.iterator());
    }
}
