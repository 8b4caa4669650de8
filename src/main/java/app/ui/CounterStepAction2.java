package app.ui;

import app.core.VoidResult;
import app.functions.Action;

public final class CounterStepAction2 implements Action {

    public final int kind;
    public final ThemeStorePage counter;
    public final Scene host;

    public CounterStepAction2(ThemeStorePage counter, Scene host, int kind) {
        this.kind = kind;
        this.counter = counter;
        this.host = host;
    }

    @Override
    public Object call() {
        // Kind 0 steps the page back; any other kind steps it forward. No bound is applied here,
        // so page can go negative.
        switch (kind) {
            case 0:
                counter.page -= 1;
                break;
            default:
                counter.page += 1;
                break;
        }
        // Redraw after the change so the new page is shown.
        host.host.requestRedraw();
        return VoidResult.INSTANCE;
    }
}
