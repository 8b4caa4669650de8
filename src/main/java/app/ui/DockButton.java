package app.ui;

/**
 * One button of the horizon home layout's dock (DashboardRenderer variant 2): id (also the touch
 * key), label, icon name and click action.
 */
public final class DockButton {
    public final String id;
    public final String label;
    public final String icon;
    public final functions.Callback0 action;

    public DockButton(String id, String label, String icon, functions.Callback0 action) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }
}
