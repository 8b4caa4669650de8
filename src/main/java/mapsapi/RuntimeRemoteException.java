package mapsapi;

import android.os.RemoteException;

/** A failed call to the maps host, unchecked. */
public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
