package R;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback whose second argument is a number: kotlin's Function2, whose
 * invoke(value, index) is a(value, index) here.
 */
public interface p_2 extends Function2<Object, Object, Object> {
    Object a(Object value, Number index);

    @Override
    default Object invoke(Object value, Object index) {
        return a(value, (Number) index);
    }
}
