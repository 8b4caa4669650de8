package app.functions;

/**
 * SceneView's map-slot callback: the map card asks for a live map snapshot of this style ("day",
 * "night", "neon") and pixel size; ready and anchorY tell whether the route view is on and where
 * the position puck sits (a fraction of the height).
 */
public interface SlotCallback {
    void onSlot(String style, int width, int height, boolean ready, float anchorY);
}
