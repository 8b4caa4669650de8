package app.launcher.delegates;

import java.util.Comparator;

/**
 * A comparator built on another one. Kind 1, the only kind the callers use, orders reminders by
 * the given comparator (KeyedComparator(4): overdue, then soon, then ok). Which key the original
 * used to break ties is not known from the code, so ties keep their list order under a stable
 * sort.
 */
public final class Ordering implements Comparator {
    public final int kind;
    public final Comparator base;

    public Ordering(int kind, Comparator base) {
        this.kind = kind;
        this.base = base;
    }

    @Override
    public final int compare(Object left, Object right) {
        return base.compare(left, right);
    }
}
