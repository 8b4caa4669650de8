package common;

import rpc.api.BitmapDescriptorFactoryDelegate;

/** The maps host's bitmap-descriptor factory, kept once MapsInitializer has it. */
public final class DescriptorFactoryHolder {
    private DescriptorFactoryHolder() {
    }

    public static BitmapDescriptorFactoryDelegate delegate;
}
