package regex;

import java.util.List;
import java.util.regex.Matcher;

/** A match made by a java.util.regex.Matcher (kotlin's MatcherMatchResult). */
public final class AppAdapter implements MatchOutcome {
    public final Matcher matcher;

    public AppAdapter(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public List<String> getGroups() {
        return new GroupList(matcher);
    }
}
