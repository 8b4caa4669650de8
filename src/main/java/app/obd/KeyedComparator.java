package app.obd;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import regex.StringUtils;
import kotlin.comparisons.ComparisonsKt;

// Compares by a key chosen by kind; kinds 1, 3 and 4 sort in descending order.
public final class KeyedComparator implements Comparator {
    public final int kind;
    public KeyedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Each kind casts to its own element type: 0, 1 and the default case expect a Pair
        // with a String or Float first, 2 expects PlaceResult, 3 RadioStation, 4 Reminder. Any
        // other type throws ClassCastException.
        switch (kind) {
            case 0:
                // Locale.ROOT keeps the order the same whatever the device language is.
                String key = ((String) ((Pair) left).getFirst()).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
                String key2 = ((String) ((Pair) right).getFirst()).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(key2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(key, key2);
            case 1:
                // The arguments are swapped on purpose, so names recognised as adapters come
                // first.
                return ComparisonsKt.compareValues(ObdConnector.isAdapterName((String) ((Pair) right).getFirst()), ObdConnector.isAdapterName((String) ((Pair) left).getFirst()));
            case 2:
                return ComparisonsKt.compareValues(((PlaceResult) left).distance, ((PlaceResult) right).distance);
            case 3:
                return ComparisonsKt.compareValues(StringUtils.contains(((RadioStation) right).country, "Lanka", true), StringUtils.contains(((RadioStation) left).country, "Lanka", true));
            case 4:
                // Arguments are swapped, so overdue (2) comes before soon (1), then ok (0).
                return ComparisonsKt.compareValues(ReminderManager.reminderStatus((Reminder) right), ReminderManager.reminderStatus((Reminder) left));
            default:
                return ComparisonsKt.compareValues((Float) ((Pair) left).getFirst(), (Float) ((Pair) right).getFirst());
        }
    }
}
