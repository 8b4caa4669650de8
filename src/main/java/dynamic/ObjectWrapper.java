package dynamic;

import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import rpc.proxy.ProxyBase;
import rpc.stub.BinderStub;

/**
 * A local binder holding one object, so it can travel through the maps host's calls in the same
 * process. It keeps the object in its only field: a host whose wrappers come from another class
 * loader unwraps the same way.
 */
public final class ObjectWrapper extends BinderStub implements IObjectWrapper {
    public static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    private final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        super(0, DESCRIPTOR);
        this.wrapped = wrapped;
    }

    public static IObjectWrapper asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        if (binder.queryLocalInterface(DESCRIPTOR) instanceof IObjectWrapper) {
            return (IObjectWrapper) binder.queryLocalInterface(DESCRIPTOR);
        }
        return new Proxy(binder);
    }

    /**
     * The wrapped object. A wrapper of another class must be a binder in this process with one
     * instance field, the object.
     */
    public static Object unwrap(IObjectWrapper wrapper) {
        IBinder binder = wrapper.asBinder();
        if (binder instanceof ObjectWrapper) {
            return ((ObjectWrapper) binder).wrapped;
        }
        Field found = null;
        for (Field f : binder.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                if (found != null) {
                    found = null;
                    break;
                }
                found = f;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("Could not unwrap " + binder.getClass().getName());
        }
        try {
            found.setAccessible(true);
            return found.get(binder);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not access the wrapped object", e);
        }
    }

    /** A wrapper that came from another binder. */
    static final class Proxy extends ProxyBase implements IObjectWrapper {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR, 1);
        }
    }
}
