package app.functions;

import kotlin.jvm.functions.Function0;

/**
 * An action without arguments (kotlin's Function0). Implementors write call(); invoke() and the
 * renamed a() run it.
 */
public interface Action extends Function0<Object>, R.a_2, app.ui.Action {
    Object call();

    @Override
    default Object invoke() {
        return call();
    }

    @Override
    default Object a() {
        return call();
    }
}
