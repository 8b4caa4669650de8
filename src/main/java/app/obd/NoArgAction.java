/*
 * Commands that need no argument, each held as one shared static instance.
 */
package app.obd;

/**
 * Declares no fields, so a command is identified only by which constant instance it is. A freshly
 * built instance would carry nothing to tell it apart from the others.
 */
public final class NoArgAction extends Action {
    // The commands by name, in the order parseCommand first returns them; NONE is also the no-match
    // answer.
    public static final NoArgAction NONE = new NoArgAction();
    public static final NoArgAction STOP_NAVIGATION = new NoArgAction();
    public static final NoArgAction NAVIGATE_HOME = new NoArgAction();
    public static final NoArgAction NAVIGATE_WORK = new NoArgAction();
    public static final NoArgAction STOP_RADIO = new NoArgAction();
    public static final NoArgAction NEXT_TRACK = new NoArgAction();
    public static final NoArgAction PREVIOUS_TRACK = new NoArgAction();
    public static final NoArgAction PAUSE = new NoArgAction();
    public static final NoArgAction PLAY = new NoArgAction();
    public static final NoArgAction TIME = new NoArgAction();
    public static final NoArgAction DATE = new NoArgAction();
    public static final NoArgAction WEATHER = new NoArgAction();
    public static final NoArgAction WHERE_AM_I = new NoArgAction();
    public static final NoArgAction REMINDERS = new NoArgAction();
    public static final NoArgAction ENGINE = new NoArgAction();
    public static final NoArgAction MAP = new NoArgAction();
    public static final NoArgAction HELP = new NoArgAction();
}
