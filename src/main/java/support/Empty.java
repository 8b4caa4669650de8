package support;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** The shared empty list (kotlin's emptyList). */
public final class Empty {
    private Empty() {}

    public static final List LIST = CollectionsKt.emptyList();
}
