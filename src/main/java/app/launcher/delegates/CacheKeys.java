package app.launcher.delegates;

/** Background cache keys of the screens. */
public final class CacheKeys {
    private CacheKeys() {
    }

    /** prefix followed by id: prefixedId(-16711681, "remind-") gives "remind--16711681". */
    public static String prefixedId(int id, String prefix) {
        return prefix + id;
    }
}
