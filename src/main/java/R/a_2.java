package R;

import kotlin.jvm.functions.Function0;

/** An action without arguments: kotlin's Function0, whose invoke() is a() here. */
public interface a_2 extends Function0<Object> {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
