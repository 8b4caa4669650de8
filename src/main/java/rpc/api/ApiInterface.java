package rpc.api;

import android.os.IInterface;

/** A further maps-host interface the rpc scaffolding names (no members called). */
public interface ApiInterface extends IInterface {
}
