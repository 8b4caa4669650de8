package app.maps;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * The maps host's camera-update factory (newCameraPosition is code 7, newLatLngBounds 10; zoomIn
 * 1, zoomOut 2).
 */
public final class CameraUpdateFactoryDelegate extends ProxyBase {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate";

    public CameraUpdateFactoryDelegate(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }
}
