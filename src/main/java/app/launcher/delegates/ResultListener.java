package app.launcher.delegates;

import functions.Callback1;

/**
 * A one-value callback: the voice overlay's command text (from the recogniser through
 * VoiceListener, or a tapped example chip), or a wallpaper import's result.
 */
public interface ResultListener extends Callback1 {
    default void onResult(Object value) {
        call(value);
    }
}
