package catalog;

import app.obd.Wallpaper;

/**
 * State of the backdrop catalog (wallpapers and style packs) that the garage's layout thumbnails
 * are drawn over. Its key is the one SceneView adds to its own background cache key.
 */
public final class CatalogState {
    private CatalogState() {
    }

    public static String cacheKey() {
        return Wallpaper.cacheKey();
    }
}
