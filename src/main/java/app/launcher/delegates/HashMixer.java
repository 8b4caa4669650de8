package app.launcher.delegates;

/** One step of a value class's hashCode: (hash + field.hashCode()) * multiplier. */
public final class HashMixer {
    private HashMixer() {
    }

    public static int hashStep(String field, int hash, int multiplier) {
        return (hash + field.hashCode()) * multiplier;
    }
}
