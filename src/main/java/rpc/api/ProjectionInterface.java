package rpc.api;

import android.os.IInterface;

/** The maps host's projection, as the client holds it (no members called). */
public interface ProjectionInterface extends IInterface {
}
