package app.functions;

import kotlin.jvm.functions.Function2;

/** A two-argument callback (kotlin's Function2), e.g. a drag handler given x and y. */
public interface ActionCallback extends Function2<Object, Object, Object> {
}
