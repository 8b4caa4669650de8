package app.launcher.delegates;

/** Receives a text, or null when there is none (MultiTask kind 4). */
public interface TextCallback {
    void onText(String text);
}
