package app.functions;

import kotlin.jvm.functions.Function1;

/** A one-argument callback (kotlin's Function1). Implementors write call(); invoke() runs it. */
public interface ResultCallback extends Function1<Object, Object> {
    Object call(Object value);

    @Override
    default Object invoke(Object value) {
        return call(value);
    }
}
