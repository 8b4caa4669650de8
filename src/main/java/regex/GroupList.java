package regex;

import java.util.AbstractList;
import java.util.regex.Matcher;

/**
 * The group values of a match (kotlin's MatchResult.groupValues): index 0 is the whole match, and
 * a group that took no part gives "".
 */
public final class GroupList extends AbstractList<String> {
    private final Matcher matcher;

    public GroupList(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public String get(int index) {
        String value = matcher.group(index);
        return value != null ? value : "";
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
