/*
 * Holds one shared Placeholder and a one-element array of that same instance.
 */
package rpc.stub;

import base.Placeholder;

public abstract class Descriptors {
    public static final Placeholder placeholder = new Placeholder();
    public static final Placeholder[] placeholders = {placeholder};
}
