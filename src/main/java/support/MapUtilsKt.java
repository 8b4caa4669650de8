package support;

import java.util.regex.Matcher;
import regex.AppAdapter;

/** kotlin's findNext for a Matcher: the next match from an index, or null when there is none. */
public final class MapUtilsKt {
    private MapUtilsKt() {}

    public static AppAdapter findNext(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new AppAdapter(matcher) : null;
    }
}
