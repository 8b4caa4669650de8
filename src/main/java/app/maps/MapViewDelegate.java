package app.maps;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/**
 * One map view in the maps host: lifecycle (onCreate 2, onResume 3, onPause 4, onDestroy 5,
 * onStart 12, onStop 13), onSaveInstanceState 7, getView 8, getMapAsync 9.
 */
public final class MapViewDelegate extends ProxyBase {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IMapViewDelegate";

    public MapViewDelegate(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }
}
