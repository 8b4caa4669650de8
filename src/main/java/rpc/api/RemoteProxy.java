package rpc.api;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * Adds nothing to ProxyBase. Its type is ignored by the ProxyBase methods.
 */
public final class RemoteProxy extends ProxyBase implements ApiInterface {
    public RemoteProxy(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }
}
