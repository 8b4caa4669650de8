package app.core;

/** The "no value" result that actions return (kotlin's Unit). */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {}
}
