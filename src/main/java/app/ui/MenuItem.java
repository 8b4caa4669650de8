package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * A single selectable row in a menu: a key, a label, a hint, and the action to run when it is
 * picked.
 */
public final class MenuItem {
  public final String id;
  public final String label;
  public final String hint;
  public final Function0 action;

  /**
   * Nothing is checked, so a null label, hint or action is stored as given.
   */
  public MenuItem(final String id, final String label, final String hint, final Function0 action) {
    this.id = id;
    this.label = label;
    this.hint = hint;
    this.action = action;
  }
}
