package callback

/**
 * An action without arguments (kotlin's Function0) as app.ui.Action, which ActionClickListener
 * runs; a lambda passed where one is asked for becomes one.
 */
typealias Action = app.ui.Action
