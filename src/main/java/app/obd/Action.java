package app.obd;

/**
 * A voice command as VoiceCommandParser.parseCommand returns it: NoArgAction's named commands, or
 * one of the commands that carry a value (NavigateAction, RadioAction, VolumeAction, ...).
 */
public abstract class Action {
}
