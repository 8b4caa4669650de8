package app.obd;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.lanneno.launcher.core.NovaListener;

import java.util.List;

/** Hears the system's list of active media sessions change and lets the listener pick one anew. */
public final class SessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final NovaListener listener;

    public SessionsListener(NovaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        listener.selectActiveController(controllers);
    }
}
