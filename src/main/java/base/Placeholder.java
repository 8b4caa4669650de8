package base;

/** An empty marker object (rpc.stub.Descriptors holds one). */
public final class Placeholder {
}
