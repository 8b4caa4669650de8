package app.ui;

/**
 * One button of the aurora home layout's bottom dock (DashboardRenderer variant 0): id (also the
 * touch key), label, icon name and click action.
 */
public final class DockItem {
    public final String id;
    public final String label;
    public final String icon;
    public final R.a_2 action;

    public DockItem(String id, String label, String icon, R.a_2 action) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }
}
