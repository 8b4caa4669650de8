package dynamic;

import android.os.IInterface;

/** An object passed by reference through the maps host's binder calls. */
public interface IObjectWrapper extends IInterface {
}
