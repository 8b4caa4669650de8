/*
 * Runs one of several small jobs chosen by taskId, which is fixed at construction, so a single
 * Action type can stand for many callbacks. Case 0 builds the city-block Path that
 * MapRenderer.cityGrid builds once and reuses. Cases 4 to 6 store snooze or skip preferences and
 * then call PlaybackTracker.scheduleReset; case 3 sets connector flags and calls it only when a
 * connection is reported. Any id outside 0 to 7 refreshes the wallpaper store.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Path;

import app.obd.AppPrefs;
import app.obd.LicenseValidator;
import app.obd.ObdConnector;
import app.obd.PlaybackTracker;
import app.obd.ReminderManager;
import app.obd.UpdateManager;
import app.obd.WallpaperStore;
import functions.Action;
import kotlin.Unit;
import launcher.map.MapsInitializer;
import app.ui.Backdrops;

public final class BackgroundTask implements Action {
    public final int taskId;

    public BackgroundTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final Object invoke() {
        switch (taskId) {
            case 0: {
                // City blocks laid out by a fixed-seed linear congruential generator.
                Path p = new Path();
                int s = 7;

                float top;
                // The loops give 16 rows (top -180 to 750) and 12 columns (left 120 to 912), so
                // 192 cells of 60 by 50 with 12-unit gaps; seed 7 yields the same path on every
                // call.
                for (top = -180F; top < 780F; top += 62F) {
                    float left;
                    for (left = 120F; left < 980F; left += 72F) {
                        // Each step is s*9301+49297 modulo 233280, worked in long so the product
                        // cannot overflow; s/233280 stays below 1, and values under 0.35 split the
                        // cell.
                        s = (int) ((s * 9301L + 49297) % 233280);
                        boolean split = s / 233280F < 0.35F;
                        if (split) {
                            // A second step picks the split width, 22 plus a rounded 0..16, so 22
                            // to 38; at 38 the right block is only 16 wide.
                            s = (int) ((s * 9301L + 49297) % 233280);
                            // A split width of 30 gives a 30-wide left block, a 6-unit gap and a
                            // 24-wide right block ending at left + 60.
                            float splitWidth = 22F + MapsInitializer.roundToInt(s / 233280F * 16F);
                            p.addRect(left, top, left + splitWidth, top + 50F, Path.Direction.CW);
                            p.addRect(left + splitWidth + 6F, top, left + 60F, top + 50F, Path.Direction.CW);
                        } else {
                            p.addRect(left, top, left + 60F, top + 50F, Path.Direction.CW);
                        }
                    }
                }
                return p;
            }
            case 1: {
                return Unit.INSTANCE;
            }
            case 2: {
                // Reading the field loads the class's static state.
                Bitmap grain = Backdrops.grain;
                return Unit.INSTANCE;
            }
            case 3: {
                // Nothing changes without a connection; Unit is returned either way.
                if (ObdConnector.isConnected()) {
                    ObdConnector.readCodesRequested = true;
                    ObdConnector.reading = true;
                    PlaybackTracker.scheduleReset();
                }

                return Unit.INSTANCE;
            }
            case  4: {
                AppPrefs reminderPrefs = ReminderManager.prefs;
                // A null prefs skips the write, but the reset below is still scheduled.
                if (reminderPrefs != null) {
                        // Snooze for 30 hours.
                        reminderPrefs.prefs
                        .edit()
                        .putLong("remindSnooze", ReminderManager.startOfToday() + 108000000L)
                        .apply();
                }

                PlaybackTracker.scheduleReset();
                return Unit.INSTANCE;
            }
            case  5: {
                AppPrefs licensePrefs = LicenseValidator.pendingKey;
                if (licensePrefs != null) {
                        // 626400000 ms is 174 hours, seven days and six hours past the value
                        // ReminderManager.startOfToday returns.
                        long ms = ReminderManager.startOfToday() + 626400000L;
                        licensePrefs.prefs.edit().putLong("licSnooze", ms).apply();
                }

                PlaybackTracker.scheduleReset();
                return Unit.INSTANCE;
            }
            case  6: {
                AppPrefs updatePrefs = UpdateManager.prefs;
                if (updatePrefs != null) {
                        int latestVersion = UpdateManager.latestVersion;
                        // Stores the current latestVersion under updSkip.
                        updatePrefs.prefs.edit().putInt("updSkip", latestVersion).apply();
                }

                PlaybackTracker.scheduleReset();
                return Unit.INSTANCE;
            }
            case  7: {
                // Only this case returns Boolean.TRUE; case 0 returns the Path and the rest return
                // the Unit singleton.
                return Boolean.TRUE;
            }
            default: {
                // Any taskId not matched above, negatives included, lands here.
                WallpaperStore.refresh(true);
                return Unit.INSTANCE;
            }
        }
    }
}
