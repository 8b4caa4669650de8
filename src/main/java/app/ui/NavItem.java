package app.ui;

/**
 * One button of the velocity home layout's bottom bar and quick destinations: id (also the touch
 * key), label, icon name and click action.
 */
public final class NavItem {
    public final String id;
    public final String label;
    public final String icon;
    public final R.a_2 action;

    public NavItem(String id, String label, String icon, R.a_2 action) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }
}
