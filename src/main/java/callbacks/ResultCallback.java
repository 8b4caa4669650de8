package callbacks;

import kotlin.jvm.functions.Function1;

/** A one-argument callback (kotlin's Function1) that gets a result; onResult() runs it. */
public interface ResultCallback extends Function1<Object, Object> {
    default Object onResult(Object result) {
        return invoke(result);
    }
}
