package app.obd;

import androidx.annotation.NonNull;

/**
 * A reminder kind (ReminderManager.kinds): its id, label and icon, how often it comes round (in
 * months and, for kinds that count distance, in km), and how many days ahead it warns. The screens
 * read label, everyMonths, everyKm and usesKm also as title, months, km and useKm.
 */
public final class LaunchConfig {
    @NonNull
    public final String id;
    @NonNull
    public final String label;
    @NonNull
    public final String title;
    @NonNull
    public final String icon;
    public final int everyMonths;
    public final int months;
    public final int everyKm;
    public final int km;
    public final int warnDays;
    public final boolean usesKm;
    public final boolean useKm;

    public LaunchConfig(@NonNull String id, @NonNull String label, @NonNull String icon, int everyMonths,
                        int everyKm, int warnDays, boolean usesKm) {
        this.id = id;
        this.label = label;
        this.title = label;
        this.icon = icon;
        this.everyMonths = everyMonths;
        this.months = everyMonths;
        this.everyKm = everyKm;
        this.km = everyKm;
        this.warnDays = warnDays;
        this.usesKm = usesKm;
        this.useKm = usesKm;
    }
}
