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
}
