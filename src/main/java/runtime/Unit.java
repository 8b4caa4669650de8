package runtime;

/** Holds kotlin's Unit, the "no value" result. */
public final class Unit {
    private Unit() {}

    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
