package platform;

/**
 * Android's SDK_INT read once by reflection, or null off Android (as kotlin's platform
 * implementations do).
 */
public final class SdkVersion {
    private SdkVersion() {}

    public static final Integer version;

    static {
        Integer found = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                found = (Integer) value;
            }
        } catch (Throwable ignored) {
        }
        version = found;
    }
}
