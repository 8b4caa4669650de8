package app.obd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap kept in access order. Kind 0 (BitmapCache's images) drops the least recently
 * used entry beyond 64; other kinds are bounded by their callers (HudRenderer clears the map-card
 * cache past 6 entries).
 */
public final class LruMap extends LinkedHashMap<Object, Object> {
    public final int kind;

    public LruMap(int initialCapacity, float loadFactor, boolean accessOrder, int kind) {
        super(initialCapacity, loadFactor, accessOrder);
        this.kind = kind;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return kind == 0 && size() > 64;
    }
}
