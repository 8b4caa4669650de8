package mapsapi;

import dynamic.IObjectWrapper;

/** A camera move made by the maps host's camera-update factory, to pass back to the map. */
public final class CameraUpdate {
    public final IObjectWrapper wrapper;
    public final int kind;

    public CameraUpdate(IObjectWrapper wrapper, int kind) {
        this.wrapper = wrapper;
        this.kind = kind;
    }
}
