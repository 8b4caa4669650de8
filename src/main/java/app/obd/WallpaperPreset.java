package app.obd;

/**
 * A built-in wallpaper (WallpaperStore.presets): its id, opened as the asset wall/<id>.webp, and
 * its display label.
 */
public final class WallpaperPreset {
    public final String id;
    public final String label;

    public WallpaperPreset(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
