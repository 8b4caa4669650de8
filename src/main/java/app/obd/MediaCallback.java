package app.obd;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.lanneno.launcher.core.NovaListener;

/** Hears the chosen media session change its track or playback state and republishes it. */
public final class MediaCallback extends MediaController.Callback {
    public final NovaListener listener;

    public MediaCallback(NovaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        listener.updateFromController();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        listener.updateFromController();
    }
}
