/*
 * A FrameLayout that hosts the map and hands map work to a MapLifecycleHelper built with this view
 * and the activity. create runs the helper's creation under a thread policy that permits
 * everything, and restores the previous policy afterwards. If no delegate reference exists
 * afterwards, it shows the helper's own map. saveState either sends the caller's map options
 * through the delegate with transaction 7 and copies the answer back, or copies the helper's
 * fallback bundle when there is no delegate.
 */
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

import com.google.android.gms.maps.model.RuntimeRemoteException;

import rpc.api.ParcelUtils;

/**
 * View that hosts a map. All map work goes through helper, which is built with this view and the
 * activity.
 */
public final class MapFragmentView extends FrameLayout {
    /**
     * Created once in the constructor; both create and saveState read its ref to choose between
     * the remote delegate and the local fallback.
     */
    public final MapLifecycleHelper helper;

    public MapFragmentView(MainActivity mainActivity) {
        super(mainActivity);
        this.helper = new MapLifecycleHelper(this, mainActivity);
        // Marking the frame clickable keeps touches on the map area from passing to views behind
        // it.
        setClickable(true);
    }

    public final void create(Bundle bundle) {
        MapLifecycleHelper helper = this.helper;
        // Lift StrictMode restrictions while the map is being created
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        // The builder starts from the current policy, and permitAll then drops its restrictions.
        StrictMode.ThreadPolicy.Builder permitAll = new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll();
        StrictMode.setThreadPolicy(permitAll.build());
        try {
            helper.create(bundle, new CreateCallback(helper, bundle));
            // A null ref after create means no remote map view was produced, so the helper shows
            // its own map in this view.
            if (helper.ref == null) {
                MapLifecycleHelper.showOwnMap(this);
            }
        } finally {
            // Runs in finally, so the original policy comes back even if create throws.
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public final void saveState(Bundle state) {
        MapLifecycleHelper helper = this.helper;
        DelegateRef ref = helper.ref;
        if (ref != null) {
            try {
                Bundle options = new Bundle();
                // Only the map options are copied from state into the fresh bundle that is sent;
                // the rest of state stays local.
                MapUtils.copyMapOptions(state, options);
                MapViewDelegate delegate = (MapViewDelegate) ref.value;
                Parcel request = delegate.newRequest();
                ParcelUtils.writeParcelable(request, options);
                Parcel response = delegate.transactSafe(request, 7);
                // A zero int means the reply carries no bundle, so options keeps what was sent.
                if (response.readInt() != 0) {
                    options.readFromParcel(response);
                }
                response.recycle();
                // Copies the options, as updated by the delegate, back into the caller's state
                // bundle.
                MapUtils.copyMapOptions(options, state);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            // Without a delegate, the helper's stored bundle stands in, and nothing is added when
            // it is null.
            Bundle bundle = helper.fallback;
            if (bundle != null) {
                state.putAll(bundle);
            }
        }
    }
}
