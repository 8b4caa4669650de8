package app.obd;

import java.util.LinkedHashMap;

/**
 * What the voice assistant is doing with the microphone. Each part marks itself with set:
 * "wake" (a wake phrase was just heard), "voice" (a recogniser session), "training" (recording
 * wake-phrase samples). state is "idle" when no part is busy, else the latest part's state;
 * WakeLoop.isAudioBusy pauses the wake loop while it is not "idle".
 */
public final class MicUsage {
    public static final LinkedHashMap<String, String> states = new LinkedHashMap<>();
    public static volatile String state = "idle";

    private MicUsage() {
    }

    /** Marks part as busy with st, or as done when st is "idle". */
    public static synchronized void set(String part, String st) {
        states.remove(part);
        if (!st.equals("idle")) {
            states.put(part, st);
        }
        String latest = "idle";
        for (String s : states.values()) {
            latest = s;
        }
        state = latest;
    }
}
