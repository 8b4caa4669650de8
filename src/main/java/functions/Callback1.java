package functions;

import kotlin.jvm.functions.Function1;

/** A one-argument callback: kotlin's Function1, whose invoke(value) is call(value) here. */
public interface Callback1 extends Function1<Object, Object> {
    Object call(Object value);

    @Override
    default Object invoke(Object value) {
        return call(value);
    }
}
