/*
 * Reads the map view's delegate when it runs, not when it is built. It writes the saved Bundle
 * into a request, sends it as a blocking transaction, and recycles the empty reply.
 */
package dynamic;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.MapViewDelegate;

import launcher.map.MapLifecycleHelper;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import rpc.api.ParcelUtils;

/** The map view's create step, run once its remote delegate exists: onCreate (code 2) with the saved state. */
public final class CreateCallback implements Runnable {
    public final MapLifecycleHelper helper;
    public final Bundle state;

    public CreateCallback(MapLifecycleHelper helper, Bundle state) {
        this.helper = helper;
        this.state = state;
    }

    @Override
    public void run() {
        // ref.value must already hold a MapViewDelegate; a null value passes the cast but fails at
        // newRequest.
        MapViewDelegate delegate = (MapViewDelegate) helper.ref.value;
        try {
            Parcel request = delegate.newRequest();
            ParcelUtils.writeParcelable(request, state);
            delegate.transactSafe(request, 2).recycle();
        } catch (RemoteException e) {
            // Wraps the remote failure unchecked, because run() cannot throw RemoteException.
            throw new RuntimeRemoteException(e);
        }
    }
}
