package util;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import tuples.KeyValue;

/** kotlin's mapOf(vararg pairs): a map in the pairs' order. */
public final class MapUtilsKt {
    private MapUtilsKt() {}

    public static Map pairsToMap(KeyValue... pairs) {
        Pair[] converted = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = new Pair(pairs[i].first, pairs[i].second);
        }
        return MapsKt.mapOf(converted);
    }
}
