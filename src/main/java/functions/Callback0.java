package functions;

import kotlin.jvm.functions.Function0;

/** An action without arguments: kotlin's Function0, whose invoke() is call() here. */
public interface Callback0 extends Function0<Object> {
    Object call();

    @Override
    default Object invoke() {
        return call();
    }
}
