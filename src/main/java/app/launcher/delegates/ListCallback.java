package app.launcher.delegates;

import java.util.List;
import kotlin.Unit;

/** GeocodeTask's nearby-search callback: the places found (nearest first), or null on failure. */
public interface ListCallback extends functions.Callback1 {
    void onList(List list);

    @Override
    default Object call(Object value) {
        onList((List) value);
        return Unit.INSTANCE;
    }
}
