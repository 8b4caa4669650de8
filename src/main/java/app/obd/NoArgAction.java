package app.obd;

/**
 * Argument-less action markers. equals is not overridden, so comparisons are by identity and only
 * these instances should be used.
 */
public final class NoArgAction extends Action {
    public static final NoArgAction optionA = new NoArgAction();
    public static final NoArgAction optionB = new NoArgAction();
    public static final NoArgAction optionC = new NoArgAction();
    public static final NoArgAction optionD = new NoArgAction();
    public static final NoArgAction optionE = new NoArgAction();
    public static final NoArgAction optionF = new NoArgAction();
    public static final NoArgAction optionG = new NoArgAction();
    public static final NoArgAction optionH = new NoArgAction();
    public static final NoArgAction optionI = new NoArgAction();
    public static final NoArgAction optionJ = new NoArgAction();
    public static final NoArgAction optionK = new NoArgAction();
    public static final NoArgAction optionL = new NoArgAction();
    public static final NoArgAction optionM = new NoArgAction();
    public static final NoArgAction optionN = new NoArgAction();
    public static final NoArgAction optionO = new NoArgAction();
    public static final NoArgAction optionP = new NoArgAction();
    public static final NoArgAction optionQ = new NoArgAction();

    // The commands by name, in the order parseCommand first returns them; NONE is also the no-match
    // answer.
    public static final NoArgAction NONE = optionA;
    public static final NoArgAction STOP_NAVIGATION = optionB;
    public static final NoArgAction NAVIGATE_HOME = optionC;
    public static final NoArgAction NAVIGATE_WORK = optionD;
    public static final NoArgAction STOP_RADIO = optionE;
    public static final NoArgAction NEXT_TRACK = optionF;
    public static final NoArgAction PREVIOUS_TRACK = optionG;
    public static final NoArgAction PAUSE = optionH;
    public static final NoArgAction PLAY = optionI;
    public static final NoArgAction TIME = optionJ;
    public static final NoArgAction DATE = optionK;
    public static final NoArgAction WEATHER = optionL;
    public static final NoArgAction WHERE_AM_I = optionM;
    public static final NoArgAction REMINDERS = optionN;
    public static final NoArgAction ENGINE = optionO;
    public static final NoArgAction MAP = optionP;
    public static final NoArgAction HELP = optionQ;
    public static final NoArgAction noMatch = NONE;
}
