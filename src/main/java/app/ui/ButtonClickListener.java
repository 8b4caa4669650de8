package app.ui;

import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function2;

/**
 * Click handler for a {@code PopupDialog} action button: dismisses the panel
 * (and hides the keyboard if there is an input field), then invokes the
 * supplied callback with the panel and 0.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final PopupDialog panel;
    public final Function2 listener;

    public ButtonClickListener(PopupDialog panel, Function2 listener) {
        this.panel = panel;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        PopupDialog p = this.panel;
        // The input is read before dismissing so its keyboard can still be hidden. The callback
        // runs last, on an already dismissed panel. A null listener only closes the panel.
        EditText input = p.inputField;
        p.dismiss();
        if (input != null) p.hideKeyboard(input);
        if (this.listener != null) this.listener.invoke(p, 0);
    }
}
