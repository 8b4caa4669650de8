package app.launcher.delegates;

/** One step of a value class's hashCode: (hash + field.hashCode()) * multiplier. */
public final class UiStrings {
    private UiStrings() {
    }

    public static int combineHash(String field, int hash, int multiplier) {
        return (hash + field.hashCode()) * multiplier;
    }
}
