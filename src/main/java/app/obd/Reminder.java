package app.obd;

import androidx.annotation.NonNull;
import kotlin.jvm.internal.Intrinsics;

/**
 * One reminder of ReminderManager, due by date, by odometer or both. The odometer it is measured
 * against is odoBase plus the GPS metres driven since odoBase was set.
 */
public final class Reminder {
    @NonNull
    public final String reminderId;
    @NonNull
    public final String kindId;
    @NonNull
    public String title;
    /**
     * Epoch millis. Zero or less means there is no date target, and dueDays returns null.
     */
    public long dueDate;
    /**
     * Target odometer reading in km. Zero or less means there is no distance target.
     */
    public int odometerKm;
    /**
     * Set to zero by addReminder when the matching target (date or km) was not given.
     */
    public int intervalMonths;
    public int intervalKm;
    @NonNull
    public final String note;

    public Reminder(@NonNull String id, @NonNull String kind, @NonNull String title,
                    long dueDate, int odometerKm, int intervalMonths, int intervalKm, @NonNull String note) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(note, "note");
        this.reminderId = id;
        this.kindId = kind;
        this.title = title;
        this.dueDate = dueDate;
        this.odometerKm = odometerKm;
        this.intervalMonths = intervalMonths;
        this.intervalKm = intervalKm;
        this.note = note;
    }
}
