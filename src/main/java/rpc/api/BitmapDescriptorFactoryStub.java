/*
 * Abstract BitmapDescriptorFactoryDelegate stub; type 0 hands every transaction to Binder's
 * default.
 */
package rpc.api;

import rpc.stub.BinderStub;

public abstract class BitmapDescriptorFactoryStub extends BinderStub implements BitmapDescriptorFactoryDelegate {
    public static final int kind = 0;

    protected BitmapDescriptorFactoryStub() {
        super(0, null);
    }
}
