package app.render;

import functions.Action;

/**
 * BackgroundTask(index) as a plain action. The velocity layout's Home button uses index 2, which
 * changes nothing: that layout already is home.
 */
public final class IndexedAction implements Action {
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }

    @Override
    public Object invoke() {
        return new BackgroundTask(index).invoke();
    }
}
