package callback

import app.ui.PopupDialog

/** A popup's option or button callback (kotlin's Function2): the popup and the chosen index. */
typealias ActionCallback = (PopupDialog, Int) -> Unit
