package rpc.api;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * Adds nothing to ProxyBase. Its type i is ignored by the shown ProxyBase methods.
 */
public final class ProjectionProxy extends ProxyBase implements ProjectionInterface {
    public ProjectionProxy(IBinder binder, String desc, int i) {
        super(binder, desc, i);
    }
}
