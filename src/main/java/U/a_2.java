package U;

import java.util.Iterator;
import kotlin.ranges.IntProgression;

/** An int progression (kotlin's IntProgression), iterated as Integers. */
public class a_2 implements Iterable<Integer> {
    private final IntProgression progression;

    a_2(int first, int last, int step) {
        progression = IntProgression.Companion.fromClosedRange(first, last, step);
    }

    @Override
    public Iterator<Integer> iterator() {
        return progression.iterator();
    }
}
