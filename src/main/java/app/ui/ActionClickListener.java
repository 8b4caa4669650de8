/*
 * Routes a view click to the target it was built with: kinds 0, 1 and 2 treat the target as an
 * Action and invoke it, and any other kind treats it as a PopupDialog that may be dismissed.
 */
package app.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    // 0 to 2 wrap an Action; any other kind wraps a PopupDialog.
    public final int kind;
    /**
     * Cast to Action or PopupDialog in onClick according to kind, so a mismatched pair fails with
     * a ClassCastException on click.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Action) this.target).invoke();
                return;
            case 1:
                ((Action) this.target).invoke();
                return;
            case 2:
                ((Action) this.target).invoke();
                return;
            default:
                PopupDialog popupDialog = (PopupDialog) this.target;
                // Dismisses only when the dialog has no entries or already has options; otherwise
                // the click does nothing.
                if (popupDialog.entries.isEmpty() || popupDialog.options != null) {
                    popupDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
