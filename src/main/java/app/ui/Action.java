package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * A button's action without arguments (kotlin's Function0): what ActionClickListener runs and what
 * ReminderDashboard's buttons take. A Kotlin lambda becomes one where an Action is asked for
 * (callback.Action names this type).
 */
public interface Action extends Function0<Object> {
}
