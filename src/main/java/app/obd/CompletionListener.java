/*
 * Asks the held RadioService to retry playback whenever the MediaPlayer reports it has reached the
 * end of the stream.
 */
package app.obd;

import android.media.MediaPlayer;

import com.lanneno.launcher.core.RadioService;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final RadioService service;
    public CompletionListener(RadioService service) {
        this.service = service;
    }
    @Override
    public final void onCompletion(MediaPlayer mp) {
        service.retryPlayback();
    }
}
