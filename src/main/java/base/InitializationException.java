package base;

/** No maps host could be reached; code says why (1: none installed, 8: it failed to load). */
public final class InitializationException extends Exception {
    public final int code;

    public InitializationException(int code) {
        super("Maps host not available, code " + code);
        this.code = code;
    }
}
