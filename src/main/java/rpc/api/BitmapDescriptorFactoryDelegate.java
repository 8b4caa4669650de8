package rpc.api;

import android.os.IInterface;

/** The maps host's bitmap-descriptor factory, as the client holds it (no members called). */
public interface BitmapDescriptorFactoryDelegate extends IInterface {
}
