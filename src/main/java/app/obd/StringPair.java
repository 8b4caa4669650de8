/*
 * Immutable holder for a key string and a value string.
 */
package app.obd;

public final class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
