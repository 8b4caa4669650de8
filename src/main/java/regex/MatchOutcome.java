package regex;

import java.util.List;

/** The result of a regex match (kotlin's MatchResult); getGroups() lists the group values. */
public interface MatchOutcome {
    List<String> getGroups();
}
