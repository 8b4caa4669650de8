package app.obd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A style pack of the theme store (built-in or from the catalog): a theme id, an accent colour
 * and a wallpaper token.
 */
public final class ThemePack {
    @NotNull
    public final String id;
    @Nullable
    public final String title;
    @NotNull
    public final String theme;
    @Nullable
    public final String accent;
    @NotNull
    public final String wallpaper;
    @NotNull
    public final String remoteWallpaper;
    @NotNull
    public final String remoteThumbnail;
    public final boolean premium;

    public ThemePack(@NotNull String id, @Nullable String title, @Nullable String theme,
            @Nullable String accent, @NotNull String wallpaper, @NotNull String remoteWall,
            @NotNull String remoteThumb, boolean premium) {
        this.id = id;
        this.title = title;
        this.theme = theme;
        this.accent = accent;
        this.wallpaper = wallpaper;
        this.remoteWallpaper = remoteWall;
        this.remoteThumbnail = remoteThumb;
        this.premium = premium;
    }
}
