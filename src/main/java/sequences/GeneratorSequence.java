package sequences;

import android.os.Parcel;
import android.os.RemoteException;

import app.maps.UiSettingsDelegate;

import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Two things under one name. For the map (MapCallbackStub) it is the map's UI settings:
 * settings is the remote delegate and configure sets one of them. For GeneratorIterator it is a
 * generated sequence: seed gives the first value, GeneratorStep each next one.
 */
public final class GeneratorSequence {
    public final UiSettingsDelegate settings;
    public final Seed seed;

    /** The first value of a generated sequence, or null for none. */
    public interface Seed {
        Object initial();
    }

    public GeneratorSequence(UiSettingsDelegate settings) {
        this.settings = settings;
        this.seed = null;
    }

    public GeneratorSequence(Seed seed) {
        this.settings = null;
        this.seed = seed;
    }

    /** Rotate gestures on or off (code 7). */
    public void configure(boolean enabled) {
        try {
            Parcel request = settings.newRequest();
            request.writeInt(enabled ? 1 : 0);
            settings.transactOneWay(request, 7);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
