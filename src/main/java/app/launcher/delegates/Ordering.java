package app.launcher.delegates;

import java.util.Comparator;

import app.obd.Reminder;
import app.obd.ReminderManager;

/**
 * A comparator built on another one. Kind 1, the only kind the callers use, orders reminders by
 * the given comparator (KeyedComparator(4): overdue, then soon, then ok), then by days left,
 * soonest first, with reminders that have no date after those that have one.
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
        int order = base.compare(left, right);
        if (order != 0 || kind != 1) return order;
        return Comparator.<Integer>nullsLast(Comparator.naturalOrder())
                .compare(ReminderManager.dueDays((Reminder) left), ReminderManager.dueDays((Reminder) right));
    }
}
