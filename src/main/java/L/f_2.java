package L;

import java.util.ArrayDeque;
import java.util.Iterator;

/** A double-ended queue (kotlin's ArrayDeque) whose size is read directly as field c. */
public final class f_2<E> implements Iterable<E> {
    private final ArrayDeque<E> items = new ArrayDeque<>();
    public int c;

    public void addLast(E element) {
        items.addLast(element);
        c = items.size();
    }

    /** Removes and returns the first element; throws NoSuchElementException when empty. */
    public E removeFirst() {
        E first = items.removeFirst();
        c = items.size();
        return first;
    }

    public void clear() {
        items.clear();
        c = 0;
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }
}
