package common;

import java.util.Set;
import kotlin.collections.SetsKt;

/** The shared empty set (kotlin's emptySet). */
public final class EmptyHolder {
    private EmptyHolder() {}

    public static final Set EMPTY = SetsKt.emptySet();
}
