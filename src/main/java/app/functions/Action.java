package app.functions;

import kotlin.jvm.functions.Function0;

/**
 * An action without arguments (kotlin's Function0). Implementors write call(); invoke() runs it.
 */
public interface Action extends Function0<Object>, functions.Callback0, app.ui.Action {
    Object call();

    @Override
    default Object invoke() {
        return call();
    }
}
