package R;

import kotlin.jvm.functions.Function1;

/** A one-argument callback: kotlin's Function1, whose invoke(value) is a(value) here. */
public interface l_2 extends Function1<Object, Object> {
    Object a(Object value);

    @Override
    default Object invoke(Object value) {
        return a(value);
    }
}
