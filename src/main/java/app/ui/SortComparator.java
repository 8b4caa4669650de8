/*
 * Orders lists for one of two element types chosen by kind: kind 0 compares IconItem labels after
 * lowercasing both with the root locale, so "apple" and "Banana" sort by letter regardless of
 * case; every other kind compares CarModel names as they are. compareValues puts a null before any
 * non-null value.
 */
package app.ui;

import kotlin.comparisons.ComparisonsKt;
import app.obd.CarModel;

import java.util.Comparator;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                Locale locale = Locale.ROOT;
                String labelA = ((IconItem) a).label.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(labelA, "toLowerCase(...)");
                String labelB = ((IconItem) b).label.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(labelB, "toLowerCase(...)");
                return ComparisonsKt.compareValues(labelA, labelB);
            case 1:
                return ComparisonsKt.compareValues(((CarModel) a).name, ((CarModel) b).name);
            default:
                return ComparisonsKt.compareValues(((CarModel) a).name, ((CarModel) b).name);
        }
    }
}
