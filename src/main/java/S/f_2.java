package S;

/** A mutable boolean shared with a lambda (kotlin's Ref.BooleanRef); the value is field a. */
public final class f_2 {
    public boolean a;
}
