package rpc.api;

import rpc.stub.BinderStub;

public abstract class MapStub extends BinderStub implements MapInterface {
    public static final int kind = 0;

    /**
     * Type 0 makes onTransact defer entirely to Binder, and no descriptor is attached.
     */
    protected MapStub() {
        super(0, null);
    }
}
