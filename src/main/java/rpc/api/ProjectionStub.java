/*
 * Abstract ProjectionInterface stub; type 0 defers all transactions to Binder.
 */
package rpc.api;

import rpc.stub.BinderStub;

public abstract class ProjectionStub extends BinderStub implements ProjectionInterface {
    public static final int kind = 0;

    protected ProjectionStub() {
        super(0, null);
    }
}
