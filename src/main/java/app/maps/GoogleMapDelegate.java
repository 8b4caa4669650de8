package app.maps;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * A map in the maps host: moveCamera 4, animateCamera 5, addPolyline 9, clear 14, the settings and
 * listener codes MapCallbackStub sends, getUiSettings 25, snapshot 38.
 */
public final class GoogleMapDelegate extends ProxyBase {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";

    public GoogleMapDelegate(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }
}
