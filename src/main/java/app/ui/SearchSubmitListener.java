package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Iterator;

import model.PopupButton;
import kotlin.jvm.functions.Function2;

/**
 * On the keyboard's "done" action, dismisses the dialog and runs the callback
 * of its first entry with style 1, as if that button had been tapped.
 */
public final class SearchSubmitListener implements TextView.OnEditorActionListener {

    public final PopupDialog panel;

    public SearchSubmitListener(PopupDialog panel) {
        this.panel = panel;
    }

    /**
     * Any action other than done returns false, leaving the editor's default handling in place.
     */
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false;

        PopupDialog p = this.panel;
        Iterator it = p.entries.iterator();
        PopupButton primary;
        // Only the first entry with style 1 fires; later matches are ignored.
        while (true) {
            if (!it.hasNext()) { primary = null; break; }
            PopupButton e = (PopupButton) it.next();
            if (e.kind == 1) { primary = e; break; }
        }
        if (primary != null) {
            Function2 cb = (Function2) primary.payload;
            EditText input = p.inputField;
            // This mirrors the order in ButtonClickListener: dismiss, hide the keyboard, then run
            // the callback.
            p.dismiss();
            if (input != null) p.hideKeyboard(input);
            if (cb != null) cb.invoke(p, 0);
        }
        // Done is consumed even when no entry has style 1.
        return true;
    }
}
