package app.maps;

import android.os.IBinder;

import rpc.proxy.ProxyBase;

/** A map's UI settings in the maps host: each code a setter with one int flag. */
public final class UiSettingsBridgeSync extends ProxyBase {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IUiSettingsDelegate";

    public UiSettingsBridgeSync(IBinder binder, String desc, int i) {
        super(binder, desc, i);
    }
}
