/*
 * Action that carries a phone number and compares by value. equals matches any CallAction with an
 * equal number, null included. hashCode and toString use the number directly.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class CallAction extends Action {
    public final String number;

    public CallAction(String number) {
        // number is stored without a null check, but hashCode calls number.hashCode(), so it needs
        // a non-null number.
        this.number = number;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallAction)) {
            return false;
        }
        CallAction callAction = (CallAction) o;
        if (!Intrinsics.areEqual(this.number, callAction.number)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.number.hashCode();
    }

    @Override
    public final String toString() {
        return "Call(number=" + this.number + ")";
    }
}
