package base;

import java.util.regex.Pattern;

/** A compiled regular expression (kotlin's Regex); pattern is its java.util.regex.Pattern. */
public final class CompiledRegex {
    public final Pattern pattern;

    public CompiledRegex(Pattern pattern) {
        this.pattern = pattern;
    }
}
