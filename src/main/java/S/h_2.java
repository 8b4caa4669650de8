package S;

import java.io.Serializable;

/**
 * A mutable reference shared with a lambda (kotlin's Ref.ObjectRef, which is Serializable); the
 * value is field b. Also the holder of a compiled Pattern in {@link X.i_2}.
 */
public final class h_2 implements Serializable {
    public Object b;
}
