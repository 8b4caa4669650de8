package app.obd;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import regex.MatchOutcome;
import regex.Matchers;

/** kotlin's linkedMapOf, and the next match of a Matcher. */
public final class ParseHelpers {
    private ParseHelpers() {}

    /** A map of the pairs in their order. */
    public static LinkedHashMap linkedMapOf(Pair... pairs) {
        Pair[] converted = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = new Pair(pairs[i].getFirst(), pairs[i].getSecond());
        }
        return MapsKt.linkedMapOf(converted);
    }

    /** The next match from index from, or null when there is none. */
    public static MatchOutcome findMatch(Matcher matcher, int from, CharSequence input) {
        return Matchers.findNext(matcher, from, input);
    }
}
