package app.obd;

import androidx.annotation.NonNull;

/**
 * A reminder kind (ReminderManager.kinds): its id, label and icon, how often it comes round (in
 * months and, for kinds that count distance, in km), and how many days ahead it warns.
 */
public final class ReminderKind {
    @NonNull
    public final String id;
    @NonNull
    public final String label;
    @NonNull
    public final String icon;
    public final int everyMonths;
    public final int everyKm;
    public final int warnDays;
    public final boolean usesKm;

    public ReminderKind(@NonNull String id, @NonNull String label, @NonNull String icon, int everyMonths,
                        int everyKm, int warnDays, boolean usesKm) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.everyMonths = everyMonths;
        this.everyKm = everyKm;
        this.warnDays = warnDays;
        this.usesKm = usesKm;
    }
}
