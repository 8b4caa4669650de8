/*
 * Action that holds a volume direction and value, compared by value on both fields.
 */
package app.obd;

public final class VolumeAction extends Action {
    public final int dir;
    public final int value;

    public VolumeAction(int dir, int value) {
        this.dir = dir;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VolumeAction)) {
            return false;
        }
        VolumeAction volumeAction = (VolumeAction) o;
        if (this.dir != volumeAction.dir) {
            return false;
        }
        if (this.value != volumeAction.value) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines both fields; for example, dir 1 and value 5 give 31 + 5 = 36. Different pairs
        // can share a hash (dir 0, value 36 also gives 36), so equals still checks both fields.
        return (this.dir * 31) + this.value;
    }

    @Override
    public final String toString() {
        return "Volume(dir=" + this.dir + ", value=" + this.value + ")";
    }
}
