package app.ui;

/**
 * One app tile of the crystal home layout: id (also the touch key), icon name, the top and bottom
 * colours of its gradient, and its click action.
 */
public final class AppTile {
    public final String id;
    public final String icon;
    public final int topColor;
    public final int bottomColor;
    public final R.a_2 action;

    public AppTile(String id, String icon, int topColor, int bottomColor, R.a_2 action) {
        this.id = id;
        this.icon = icon;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.action = action;
    }
}
