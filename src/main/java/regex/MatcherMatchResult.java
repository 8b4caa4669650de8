package regex;

import java.util.List;
import java.util.regex.Matcher;

/** A match made by a java.util.regex.Matcher (kotlin's MatcherMatchResult). */
public final class MatcherMatchResult implements MatchOutcome {
    public final Matcher matcher;

    public MatcherMatchResult(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public List<String> getGroups() {
        return new GroupList(matcher);
    }
}
