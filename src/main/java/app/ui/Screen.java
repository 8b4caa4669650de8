package app.ui;

import android.graphics.Canvas;

/**
 * A screen drawn by SceneView.
 */

public interface Screen {
    /** Identifies the screen's background; part of the background cache key. */
    String backgroundKey(Scene s);

    /**
     * Null for a screen on its own background. Otherwise the screen takes the user's wallpaper, and
     * the value says whether it is light; the background cache key then also depends on
     * CardRenderer's key.
     */
    Boolean getWallpaperLight();

    /** Whether this screen wants the frame tick. */
    boolean isAnimating();

    /** Draws the screen in scene coordinates on top of the cached background. */
    void draw(Canvas c, Scene s, PanelHost panel);

    /**
     * Draws the screen's own background, the layer that is cached. Unlike draw, gets no PanelHost,
     * and SceneView's onDraw does not call it.
     */
    public void drawBackground(Canvas c, Scene s);
}
