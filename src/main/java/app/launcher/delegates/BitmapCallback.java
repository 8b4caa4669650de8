package app.launcher.delegates;

import functions.Callback1;

import android.graphics.Bitmap;

import com.lanneno.launcher.MainActivity;

import app.obd.CacheTag;
import app.obd.GoogleMapImpl;
import app.obd.ReminderKind;
import app.obd.PlaybackTracker;
import app.obd.Reminder;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * How the fields are read depends on the kind: as a Reminder, Strings, a ReminderKind, or a
 * GoogleMapImpl with a cache id and a CacheTag.
 */
public final class BitmapCallback implements Callback1 {
    public final int kind;
    public final Object activity;
    public final Object text;
    public final Object info;

    /**
     * This constructor always sets kind 1, and text and info are read as Strings.
     */
    public BitmapCallback(MainActivity activity, String text, String info) {
        this.kind = 1;
        this.activity = activity;
        this.text = text;
        this.info = info;
    }

    @Override
    public Object call(Object value) {
        switch (this.kind) {
            case 0:
                {
                    String it = (String) value;
                    return MainActivity.onReminderActionText((Reminder) this.text, (MainActivity) this.activity, (ReminderKind) this.info, it);
                }
            case 1:
                {
                    List list = (List) value;
                    return MainActivity.showLabeledItems((MainActivity) this.activity, (String) this.text, (String) this.info, list);
                }
            default:
                {
                    String it = (String) value;
                    return MainActivity.applyActionText((String) this.text, (ReminderKind) this.info, (MainActivity) this.activity, it);
                }
        }
    }

    // Caches the bitmap only if it still belongs to the currently active id.
    public void cacheBitmap(Bitmap bitmap) {
        // A null bitmap is ignored. This method casts activity to GoogleMapImpl and info to
        // CacheTag, so it works only on an instance built from those types.
        if (bitmap != null) {
            String currentId = ((GoogleMapImpl) this.activity).cardStyle;
            String requestedId = (String) this.text;
            // A result whose id is no longer active is dropped, so a late load cannot fill the
            // caches for an id that has been replaced.
            if (Intrinsics.areEqual(requestedId, currentId)) {
                // The icon and label caches are keyed by the same id and are filled together.
                PlaybackTracker.mapSnapshots.put(requestedId, bitmap);
                PlaybackTracker.mapSnapshotTags.put(requestedId, (CacheTag) this.info);
                PlaybackTracker.scheduleReset();
            }
        }
    }

    /**
     * This constructor always sets kind 2, so the received text goes to applyActionText with the
     * ReminderKind.
     */
    public BitmapCallback(ReminderKind info, MainActivity activity, String text) {
        this.kind = 2;
        this.text = text;
        this.info = info;
        this.activity = activity;
    }

    public BitmapCallback(Object text, Object activity, Object info, int kind) {
        this.kind = kind;
        this.text = text;
        this.activity = activity;
        this.info = info;
    }
}
