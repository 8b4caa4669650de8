package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChainedAction implements functions.Callback0 {
    public final int index;
    public final Object target;

    public ChainedAction(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    /**
     * Index 0 expects target to be a Function0 and any other index expects a VoiceOverlayView. A
     * mismatched target throws ClassCastException.
     */
    @Override
    public final Object call() {
        switch (this.index) {
            case 0:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
            default:
                ((VoiceOverlayView) this.target).onTap.invoke();
                return Unit.INSTANCE;
        }
    }
}
