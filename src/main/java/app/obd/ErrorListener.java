/*
 * Hands every MediaPlayer error to the held RadioService's retryPlayback.
 */
package app.obd;

import android.media.MediaPlayer;

import com.lanneno.launcher.core.RadioService;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final RadioService service;
    public ErrorListener(RadioService service) {
        this.service = service;
    }
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        service.retryPlayback();
        // Returning true marks the error handled, so MediaPlayer does not also call its completion
        // listener.
        return true;
    }
}
