/*
 * Base for local binder objects. The constructor attaches the object under the descriptor, so
 * queryLocalInterface in the same process returns it. onTransact chooses its handling by type: for
 * types 1 and 2, call codes must carry the matching interface token before dispatch, while codes
 * above LAST_CALL_TRANSACTION go to Binder first. Any other type leaves everything to Binder.
 */
package rpc.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
    /**
     * Read only in onTransact. Values 1 and 2 enable token checks and dispatch.
     */
    public final int type;

    public BinderStub(int type, String descriptor) {
        this.type = type;
        attachInterface(this, descriptor);
    }

    /**
     * Subclasses override this to handle codes. false means unhandled, and Binder then reports an
     * unknown transaction.
     */
    public boolean dispatch(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.type) {
            case 1:
                // Codes above LAST_CALL_TRANSACTION are handled by Binder first
                if (code <= IBinder.LAST_CALL_TRANSACTION) {
                    // Throws SecurityException when the parcel's token differs from the attached
                    // descriptor.
                    data.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
                return dispatch(code, data, reply);
            case 2:
                if (code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
                return dispatch(code, data, reply);
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
