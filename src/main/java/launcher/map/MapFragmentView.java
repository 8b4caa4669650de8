package launcher.map;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.widget.FrameLayout;

import app.maps.MapUtils;
import app.maps.MapViewDelegate;

import com.lanneno.launcher.MainActivity;

import core.DelegateRef;

import dynamic.CreateCallback;

import mapsapi.RuntimeRemoteException;

import rpc.api.ParcelUtils;
import rpc.proxy.ProxyBase;

/**
 * View that hosts a map. All map work goes through delegate, which is built with this view and the
 * activity.
 */
public final class MapFragmentView extends FrameLayout {
    public final ClickAction2 delegate;

    public MapFragmentView(MainActivity mainActivity) {
        super(mainActivity);
        this.delegate = new ClickAction2(this, mainActivity);
        setClickable(true);
    }

    public final void create(Bundle bundle) {
        ClickAction2 clickAction2 = this.delegate;
        // Lift StrictMode restrictions while the map is being created
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy.Builder permitAll = new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll();
        StrictMode.setThreadPolicy(permitAll.build());
        try {
            clickAction2.create(bundle, new CreateCallback(clickAction2, bundle));
            // A null ref after create means no remote delegate is attached. In that case release
            // runs with this view.
            if (clickAction2.ref == null) {
                ClickAction2.release(this);
            }
        } finally {
            // Restores the caller's policy even when create throws.
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    /**
     * With a delegate, map options are copied into a fresh bundle and sent with code 7. The remote
     * may fill the bundle in the reply, and the result is copied back into state. Without a
     * delegate, the stored fallback bundle, if there is one, is merged into state.
     */
    public final void saveState(Bundle state) {
        ClickAction2 action = this.delegate;
        DelegateRef ref = action.ref;
        if (ref != null) {
            try {
                Bundle bundle2 = new Bundle();
                MapUtils.copyMapOptions(state, bundle2);
                ProxyBase proxyBase = (MapViewDelegate) ref.value;
                Parcel request = proxyBase.newRequest();
                ParcelUtils.writeParcelable(request, bundle2);
                Parcel response = proxyBase.transactSafe(request, 7);
                // A zero int means the reply carries no bundle, so bundle2 keeps what was sent.
                if (response.readInt() != 0) {
                    bundle2.readFromParcel(response);
                }
                response.recycle();
                MapUtils.copyMapOptions(bundle2, state);
            } catch (RemoteException e) {
                // RemoteException is rethrown unchecked so callers need not declare it.
                throw new RuntimeRemoteException(e);
            }
        } else {
            Bundle bundle = action.fallback;
            if (bundle != null) {
                state.putAll(bundle);
            }
        }
    }
}
