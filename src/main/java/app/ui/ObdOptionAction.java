package app.ui;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lambda that stores the chosen option's value on the screen (kind 0: the
 * selected tab, otherwise: the toggle) and asks the host to redraw.
 */
public final class ObdOptionAction implements Function0 {
    public final int kind; // 0 = tab selection, otherwise = toggle value
    public final ObdScreen target;
    public final Pair value;
    public final Scene host;

    public ObdOptionAction(ObdScreen target, Pair value, Scene host, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        // The cast depends on kind: String for 0, Boolean otherwise. A mismatched type throws
        // ClassCastException, and a null Boolean throws when unboxed.
        if (kind == 0) {
            String tabKey = (String) this.value.getFirst();
            this.target.selectedTab = tabKey;
            // The redraw follows the store so the new value is visible on the next frame.
            this.host.host.requestRedraw();
        } else {
            boolean isOn = (Boolean) this.value.getFirst();
            this.target.sinhala = isOn;
            this.host.host.requestRedraw();
        }
        return Unit.INSTANCE;
    }
}
