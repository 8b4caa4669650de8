package app.launcher.delegates;

import kotlin.Unit;


/** GeocodeTask's reverse-geocode callback: the short address of a point, or null. */
public interface AddressCallback extends TextCallback, R.l_2 {
    @Override
    default Object a(Object value) {
        onText((String) value);
        return Unit.INSTANCE;
    }
}
