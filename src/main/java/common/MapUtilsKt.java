package common;

import kotlin.collections.MapsKt;

/** kotlin's mapCapacity: the initial capacity of a hash map or set meant to hold n entries. */
public final class MapUtilsKt {
    private MapUtilsKt() {}

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
