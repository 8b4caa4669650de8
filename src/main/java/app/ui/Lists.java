package app.ui;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** kotlin's listOf and listOfNotNull over an array, as the car-care screen calls them. */
public final class Lists {
    private Lists() {
    }

    public static List asList(Object[] items) {
        return ArraysKt.asList(items);
    }

    public static List nonNull(Object[] items) {
        return ArraysKt.filterNotNull(items);
    }
}
