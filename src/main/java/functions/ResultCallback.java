package functions;

import kotlin.jvm.functions.Function1;

/** A one-argument callback (kotlin's Function1); apply() runs it. */
public interface ResultCallback extends Function1<Object, Object> {
    default Object apply(Object value) {
        return invoke(value);
    }
}
