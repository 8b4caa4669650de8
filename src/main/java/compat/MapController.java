/*
 * Wraps a ready map's binder delegate and fetches its UI-settings binder with a blocking call on
 * first use. The result is cached so later calls reuse it, and remote failures surface unchecked.
 */
package compat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.GoogleMapDelegate;
import app.maps.UiSettingsDelegate;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import sequences.GeneratorSequence;

/** A map ready for use: its remote delegate and, on first ask, its UI settings. */
public final class MapController {
    public final GoogleMapDelegate delegate;
    private GeneratorSequence uiSettings;

    public MapController(GoogleMapDelegate delegate) {
        this.delegate = delegate;
    }

    /** getUiSettings (code 25), asked once. */
    public GeneratorSequence getUiSettings() {
        try {
            if (uiSettings == null) {
                Parcel response = delegate.transactSafe(delegate.newRequest(), 25);
                IBinder binder = response.readStrongBinder();
                // Only the binder is needed from the reply, so the parcel is recycled right after
                // reading it.
                response.recycle();
                uiSettings = new GeneratorSequence(new UiSettingsDelegate(binder, UiSettingsDelegate.DESCRIPTOR, 1));
            }
            return uiSettings;
        } catch (RemoteException e) {
            // Rethrown unchecked so callers such as the map-ready callback need not declare
            // RemoteException.
            throw new RuntimeRemoteException(e);
        }
    }
}
