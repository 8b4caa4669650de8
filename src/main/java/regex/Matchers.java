package regex;

import java.util.regex.Matcher;

/** kotlin's findNext for a Matcher: the next match from an index, or null when there is none. */
public final class Matchers {
    private Matchers() {}

    public static MatcherMatchResult findNext(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new MatcherMatchResult(matcher) : null;
    }
}
