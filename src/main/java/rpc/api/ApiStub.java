/*
 * Abstract ApiInterface stub; type 0 leaves every transaction to Binder.
 */
package rpc.api;

import rpc.stub.BinderStub;

public abstract class ApiStub extends BinderStub implements ApiInterface {
    public static final int kind = 0;

    protected ApiStub() {
        super(0, null);
    }
}
