package rpc.api;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * Adds nothing to ProxyBase. Its type i is ignored by the shown ProxyBase methods.
 */
public final class RemoteProxy extends ProxyBase implements ApiInterface {
    public RemoteProxy(IBinder binder, String desc, int i) {
        super(binder, desc, i);
    }
}
