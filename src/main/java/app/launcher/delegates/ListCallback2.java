package app.launcher.delegates;

import R.l_2;

/**
 * A one-value callback: the voice overlay's command text (from the recogniser through
 * VoiceListener, or a tapped example chip), or a wallpaper import's result.
 */
public interface ListCallback2 extends l_2 {
    default void onResult(Object value) {
        a(value);
    }
}
