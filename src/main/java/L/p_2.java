package L;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin's shared empty list. */
public final class p_2 {
    public static final List a = CollectionsKt.emptyList();

    private p_2() {}
}
