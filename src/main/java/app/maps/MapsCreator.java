/*
 * Turns three of the maps host's creator calls into typed proxies. Each method sends a request,
 * reads one strong binder from the reply, recycles the reply, and wraps that binder in the
 * matching delegate class, returning null when the host sent no binder.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.IObjectWrapper;

import rpc.api.BitmapDescriptorFactoryDelegate;
import rpc.api.BitmapDescriptorFactoryProxy;
import rpc.api.ParcelUtils;
import rpc.proxy.ProxyBase;

/**
 * The maps host's entry point (its ICreator): it makes the camera-update factory (code 4), the
 * bitmap-descriptor factory (5) and map views (3); codes 9 and 10 are sent by MapsInitializer.
 */
public final class MapsCreator extends ProxyBase {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";

    public MapsCreator(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }

    public CameraUpdateFactoryDelegate newCameraUpdateFactoryDelegate() throws RemoteException {
        Parcel response = transactSafe(newRequest(), 4);
        // The binder has to be read before recycle, since a recycled parcel can no longer be read.
        IBinder binder = response.readStrongBinder();
        response.recycle();
        return binder == null ? null : new CameraUpdateFactoryDelegate(binder, CameraUpdateFactoryDelegate.DESCRIPTOR, 1);
    }

    public BitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() throws RemoteException {
        Parcel response = transactSafe(newRequest(), 5);
        IBinder binder = response.readStrongBinder();
        response.recycle();
        return binder == null ? null
                : new BitmapDescriptorFactoryProxy(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 1);
    }

    /** A new map view for the wrapped context, with default options. */
    public MapViewDelegate newMapViewDelegate(IObjectWrapper context) throws RemoteException {
        Parcel request = newRequest();
        // Arguments go in the order the host reads them: the wrapped context first, then the
        // options.
        ParcelUtils.writeStrongBinder(request, context);
        // 0 in the options slot is the usual marker for an absent parcelable, so the host uses its
        // default options.
        request.writeInt(0);
        Parcel response = transactSafe(request, 3);
        IBinder binder = response.readStrongBinder();
        response.recycle();
        return binder == null ? null : new MapViewDelegate(binder, MapViewDelegate.DESCRIPTOR, 1);
    }
}
