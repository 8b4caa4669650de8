package rpc.api;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * Adds nothing to ProxyBase. Its type is ignored by the ProxyBase methods.
 */
public final class BitmapDescriptorFactoryProxy extends ProxyBase implements BitmapDescriptorFactoryDelegate {
    public BitmapDescriptorFactoryProxy(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }
}
