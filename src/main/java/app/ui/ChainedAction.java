package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChainedAction implements Function0 {
    public final int index;
    public final Object target;

    public ChainedAction(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    /**
     * Index 0 expects target to be a Function0 and any other index expects an ItemHolder. A
     * mismatched target throws ClassCastException.
     */
    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
            default:
                ((ItemHolder) this.target).onTap.invoke();
                return Unit.INSTANCE;
        }
    }
}
