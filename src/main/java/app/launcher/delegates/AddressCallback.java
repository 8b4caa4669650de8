package app.launcher.delegates;

import kotlin.Unit;

/** GeocodeTask's reverse-geocode callback: the short address of a point, or null. */
public interface AddressCallback extends TextCallback, functions.Callback1 {
    @Override
    default Object call(Object value) {
        onText((String) value);
        return Unit.INSTANCE;
    }
}
