/*
 * Client side of a remote binder. newRequest starts a parcel with the interface token. transact
 * and transactSafe send it synchronously, rethrow any exception the remote side wrote, and return
 * the reply, which the caller must read and recycle. transactOneWay does the same but recycles the
 * reply itself. Each of the three sending methods recycles the request parcel, so a request cannot
 * be reused after it is sent.
 */
package rpc.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProxyBase implements IInterface {
    public final int type;
    public final IBinder remote;
    public final String descriptor;

    public ProxyBase(IBinder binder, String desc, int type) {
        this.type = type;
        this.remote = binder;
        this.descriptor = desc;
    }

    /**
     * Reply ownership passes to the caller. The reply is recycled here only when a
     * RuntimeException escapes, such as one rethrown by readException.
     */
    public Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // In finally, so the request is recycled on both success and failure.
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Same steps as transact: send with flags 0, check the exception and return the reply.
     */
    public Parcel transactSafe(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public final Parcel newRequest() {
        Parcel request = Parcel.obtain();
        // The token is written first, so a stub of type 1 or 2 can check it with enforceInterface.
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * Passes flags 0, so it blocks until the remote side replies. The reply is checked for an
     * exception and then recycled, so nothing can be read from it.
     */
    public void transactOneWay(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
