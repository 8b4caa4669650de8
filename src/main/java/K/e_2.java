package K;

import kotlin.Unit;

/** Holds kotlin's Unit, the result of actions that return nothing. */
public final class e_2 {
    public static final Unit a = Unit.INSTANCE;

    private e_2() {}
}
