package functions;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback whose second argument is a number: kotlin's Function2, whose
 * invoke(value, index) is call(value, index) here.
 */
public interface Callback2 extends Function2<Object, Object, Object> {
    Object call(Object value, Number index);

    @Override
    default Object invoke(Object value, Object index) {
        return call(value, (Number) index);
    }
}
