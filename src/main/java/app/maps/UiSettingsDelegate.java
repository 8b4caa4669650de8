package app.maps;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/** A map's UI settings in the maps host: each code a setter with one int flag. */
public final class UiSettingsDelegate extends ProxyBase {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IUiSettingsDelegate";

    public UiSettingsDelegate(IBinder binder, String desc, int type) {
        super(binder, desc, type);
    }
}
