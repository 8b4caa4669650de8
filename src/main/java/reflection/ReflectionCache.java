package reflection;

import java.lang.reflect.Method;

/**
 * Throwable.addSuppressed(Throwable) looked up once by reflection, or null where the platform
 * lacks it (as kotlin's platform implementations do).
 */
public final class ReflectionCache {
    private ReflectionCache() {}

    public static final Method addSuppressed;

    static {
        Method found = null;
        for (Method m : Throwable.class.getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (m.getName().equals("addSuppressed") && params.length == 1 && params[0] == Throwable.class) {
                found = m;
                break;
            }
        }
        addSuppressed = found;
    }
}
