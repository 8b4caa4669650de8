package app.launcher.delegates;

import java.util.List;
import kotlin.Unit;


/** GeocodeTask's nearby-search callback: the places found (nearest first), or null on failure. */
public interface ListCallback extends R.l_2 {
    void onList(List list);

    @Override
    default Object a(Object value) {
        onList((List) value);
        return Unit.INSTANCE;
    }
}
