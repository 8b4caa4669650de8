/*
 * Text callback that stores the incoming String in one GarageScreen field: finish in mode 0,
 * displayMode in any other mode.
 */
package app.ui;

public final class FieldSetter implements functions.Callback1 {

    public final int mode;
    public final GarageScreen state;

    public FieldSetter(GarageScreen state, int mode) {
        this.mode = mode;
        this.state = state;
    }

 @Override
 public final Object call(Object value) {
        // A null value passes this cast and is stored as it is.
        var text = (String) value;
        switch (mode) {
            case 0:
                this.state.finish = text;
                return kotlin.Unit.INSTANCE;
            default:
                this.state.displayMode = text;
                return kotlin.Unit.INSTANCE;
        }
    }
}
