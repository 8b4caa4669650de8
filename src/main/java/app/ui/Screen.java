package app.ui;

import android.graphics.Canvas;

/**
 * A screen drawn by SceneView.
 */

public interface Screen {
    /** Identifies the screen's background; part of the background cache key. */
    String titleFor(Scene s);

    /** When non-null, the background cache key also depends on CardRenderer's key. */
    Boolean getHint();

    /** Whether this screen wants the frame tick. */
    boolean isAnimating();

    /** Draws the screen in scene coordinates on top of the cached background. */
    void draw(Canvas c, Scene s, PanelHost panel);

    /**
     * Unlike draw, gets no PanelHost, and SceneView's onDraw does not call it.
     */
    public void drawOverlay(Canvas c, Scene s);
}
