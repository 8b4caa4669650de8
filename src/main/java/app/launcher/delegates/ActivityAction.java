package app.launcher.delegates;

import android.view.View;

import app.obd.PlaybackTracker;
import app.obd.SpeedTracker;

import com.lanneno.launcher.MainActivity;

/**
 * A callback bound to the launcher activity. Kind 0 is the stage: SceneView reads the activity
 * from it, PopupDialog its source, and SpeedTracker calls onChanged on each fix. Kind 1 closes the
 * voice overlay and kind 2 is a tap on its orb.
 */
public final class ActivityAction {
    public final MainActivity activity;
    public final int kind;

    public ActivityAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** The view that PopupDialog's backdrop is taken from. */
    public final View getSource() {
        return activity.sceneView;
    }

    public final void onChanged() {
        invoke();
    }

    public final void invoke() {
        final MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // A fix from SpeedTracker: share it with the screens, then redraw.
                SpeedTracker t = activity.speedTracker;
                PlaybackTracker.latitude = t.latitude;
                PlaybackTracker.longitude = t.longitude;
                PlaybackTracker.speed = t.speedKmh;
                PlaybackTracker.bearing = t.bearing;
                PlaybackTracker.lastFixTime = t.lastFixTime;
                // Guidance progress and the maps following the car.
                activity.nav().onFix();
                // The forecast follows the car once it has moved 5 km.
                if (activity.weather != null) activity.weather.onMoved(t.latitude, t.longitude);
                activity.requestRedraw();
                break;
            case 1:
                activity.voiceCommands.close();
                break;
            default:
                activity.voice();
                break;
        }
    }
}
