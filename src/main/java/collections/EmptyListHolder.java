package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** The shared empty list (kotlin's emptyList). */
public final class EmptyListHolder {
    private EmptyListHolder() {}

    public static final List INSTANCE = CollectionsKt.emptyList();
}
