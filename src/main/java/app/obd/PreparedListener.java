/*
 * Starts the prepared MediaPlayer, marks the radio as playing and schedules a PlaybackTracker
 * reset.
 */
package app.obd;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
        RadioController.currentState = "playing";
        PlaybackTracker.scheduleReset();
    }
}
