package app.obd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wallpaper catalog entry.
 */
public final class WallpaperItem {
    @NotNull
    public final String id;
    @Nullable
    public final String title;
    @NotNull
    public final String author;
    @Nullable
    public final String source;
    @NotNull
    public final String wallpaper;
    @NotNull
    public final String remoteWallpaper;
    @NotNull
    public final String remoteThumbnail;
    public final boolean premium;

    public WallpaperItem(@NotNull String id, @Nullable String title, @Nullable String author,
            @Nullable String source, @NotNull String wallpaper, @NotNull String remoteWall,
            @NotNull String remoteThumb, boolean premium) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.source = source;
        this.wallpaper = wallpaper;
        this.remoteWallpaper = remoteWall;
        this.remoteThumbnail = remoteThumb;
        this.premium = premium;
    }
}
