/*
 * Keeps vehicle reminders in memory, stores them as a JSON array under the "reminders" preference
 * and grades each as ok (0), soon (1) or overdue (2). Dates are compared with local midnight in
 * whole days, km targets with an odometer built from a stored baseline plus GPS metres added
 * since. The odometer, save and load calls need prefs set first; without it they return early or
 * skip the write. kinds is the fixed catalogue of reminder types, and findKind falls back to its
 * first entry. Most changes end with PlaybackTracker.scheduleReset.
 */
package app.obd;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.delegates.Strings;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import regex.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReminderManager {
    
    public static AppPrefs prefs;

    /**
     * Reminder objects in insertion order; countOverdue and saveReminders cast every element to
     * Reminder, so nothing else may be added.
     */
    @NonNull
    public static final ArrayList reminders = new ArrayList();

    @NonNull
    public static final List kinds = CollectionsKt.listOf(new ReminderKind[]{new ReminderKind("licence", "Revenue licence", "doc", 12, 0, 30, false), new ReminderKind("insurance", "Insurance", "shield", 12, 0, 30, false), new ReminderKind("emission", "Emission test", "leaf", 12, 0, 30, false), new ReminderKind("oil", "Engine oil change", "oil", 6, 5000, 14, true), new ReminderKind("service", "Full service", "wrench", 12, 10000, 14, true), new ReminderKind("dl", "Driving licence", "id", 96, 0, 60, false), new ReminderKind("custom", "Other reminder", "bell", 12, 0, 14, false)});

    public static long startOfToday() {
        Calendar c = Calendar.getInstance();
        // Local midnight in the default time zone.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ── odometer: baseline plus GPS-measured distance ──
    public static void setOdometerBase(int km) {
        if (prefs == null) return;
        SharedPreferences p = prefs.prefs;
        p.edit().putFloat("odoBase", (float)km).apply();
        // Zeroing the GPS total is needed; otherwise metres driven before the new baseline would
        // be added on top of it.
        p.edit().putLong("odoGpsM", 0L).apply();
        PlaybackTracker.scheduleReset();
    }

    public static void addGpsDistance(long metres) {
        if (prefs == null) return;
        if (metres <= 0L) return;
        SharedPreferences p = prefs.prefs;
        // Nothing accumulates while no baseline exists, so distance driven before one is set is
        // never counted.
        if (p.getFloat("odoBase", -1f) < 0f) return;
        long newValue = p.getLong("odoGpsM", 0L) + metres;
        p.edit().putLong("odoGpsM", newValue).apply();
    }

    public static boolean hasOdometerBase() {
        if (prefs == null) return false;
        return prefs.prefs.getFloat("odoBase", -1f) >= 0f;
    }

    public static int currentOdometer() {
        if (prefs == null) return 0;
        SharedPreferences p = prefs.prefs;
        float base = p.getFloat("odoBase", -1f);
        if (base < 0f) return 0;
        // Example: base 120000 and 2750 metres give 120000 + 2.75 = 120002.75, truncated to 120002
        // km.
        return (int)(base + (float)p.getLong("odoGpsM", 0L) / 1000f);
    }

    public static int reminderStatus(Reminder r) {
        Intrinsics.checkNotNullParameter(r, "r");
        ReminderKind kind = findKind(r.kindId);
        Integer daysUntilDue = dueDays(r);
        Integer kmLeft = kmLeft(r);
        
        // A reminder due today gives 0 days and already counts as overdue, as does a km target
        // exactly reached.
        if ((daysUntilDue != null && daysUntilDue <= 0) || (kmLeft != null && kmLeft <= 0)) {
            return 2; // overdue
        }
        
        // Example: an interval of 5000 km warns at 500 km left, 2000 km gives max(300, 200) = 300,
        // and no interval gives 500.
        int soonKmThreshold = r.intervalKm > 0 ? Math.max(300, r.intervalKm / 10) : 500;
        if ((daysUntilDue != null && daysUntilDue <= kind.warnDays) || (kmLeft != null && kmLeft <= soonKmThreshold)) {
            return 1; // soon
        }
        return 0; // ok
    }

    public static int countOverdue() {
        int count = 0;
        for (Object obj : reminders) {
            Reminder r = (Reminder) obj;
            // Status 1 (soon) counts as well as 2 (overdue).
            if (reminderStatus(r) > 0) {
                count += 1;
            }
        }
        return count;
    }

    public static void addReminder(@NonNull String kind, @NonNull String title, long dueDate, int km) {
        Intrinsics.checkNotNullParameter(kind, "kindId");
        Intrinsics.checkNotNullParameter(title, "title");
        ReminderKind k = findKind(kind);
        // Each measure the reminder uses gets the kind's default interval; a date of 0 or km of 0
        // leaves that interval at 0.
        Reminder reminder = new Reminder("r" + System.currentTimeMillis(), kind, title, dueDate, km,
                (dueDate > 0L) ? k.everyMonths : 0, (km > 0) ? k.everyKm : 0, "");
        reminders.add(reminder);
        saveReminders();
    }

    public static void saveReminders() {
        try {
            JSONArray arr = new JSONArray();
            for (Object obj : reminders) {
                Reminder r = (Reminder) obj;
                // The keys match what loadReminders reads back.
                arr.put((new JSONObject()).put("id", r.reminderId).put("kind", r.kindId).put("title", r.title).put("date", r.dueDate).put("km", r.odometerKm).put("everyM", r.intervalMonths).put("everyKm", r.intervalKm).put("note", r.note));
            }
            if (prefs != null) {
                String jsonStr = arr.toString();
                Intrinsics.checkNotNullParameter(jsonStr, "v");
                // Without prefs nothing is stored, but the list in memory stays as it is.
                Strings.putString(prefs.prefs, "reminders", jsonStr);
            }
            PlaybackTracker.scheduleReset();
        } catch (Throwable t) {
            // JSONObject.put declares JSONException; sneakyThrow rethrows it undeclared.
            throw sneakyThrow(t);
        }
    }

    @NonNull
    public static ReminderKind findKind(@NonNull String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Iterator iterator = kinds.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            ReminderKind kind = (ReminderKind)element;
            if (kind.id.equals(id)) {
                break;
            }
        } while(true);

        ReminderKind found = (ReminderKind)element;
        if (found == null) {
            // An unknown id, including the empty kind loadReminders uses for a missing field,
            // falls back to the first entry of kinds.
            found = (ReminderKind)CollectionsKt.first(kinds);
        }

        return found;
    }

    @Nullable
    public static Integer dueDays(@NonNull Reminder r) {
        Intrinsics.checkNotNullParameter(r, "r");
        if (r.dueDate <= 0L) {
            return null;
        } else {
            long today = startOfToday();
            // Example: due at midnight two days ahead gives 172800000 / 86400000 = 2; a due time
            // 1.5 days ahead rounds to 2, and a 23- or 25-hour day still rounds to a whole number.
            return (int) Math.round((double)(r.dueDate - today) / (double)86400000);
        }
    }

    /** Km left to the reminder's km target. */
    @Nullable
    public static Integer kmLeft(@NonNull Reminder r) {
        Intrinsics.checkNotNullParameter(r, "r");
        // Null when the reminder has no km target or no baseline exists; a negative value means
        // the target has been passed.
        return (r.odometerKm > 0 && hasOdometerBase()) ? r.odometerKm - currentOdometer() : null;
    }

    /**
     * Reads the `reminders` preference, as saveReminders writes it, back into reminders. Run at
     * start once prefs is set; a damaged preference keeps what was read before the damage.
     */
    public static void loadReminders() {
        // Clearing comes first, so with no prefs or no saved data the list ends empty.
        reminders.clear();
        if (prefs == null) return;
        String json = prefs.prefs.getString("reminders", "");
        if (json == null || json.length() == 0) return;
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // An entry without "id" throws here and ends the loop; the other fields fall back
                // to defaults.
                reminders.add(new Reminder(o.getString("id"), o.optString("kind", ""), o.optString("title", ""),
                        o.optLong("date", 0L), o.optInt("km", 0), o.optInt("everyM", 0), o.optInt("everyKm", 0),
                        o.optString("note", "")));
            }
        } catch (JSONException e) {
            // Nothing more can be read.
        }
        // Reached after a full read or a caught JSONException, but not after either early return.
        PlaybackTracker.scheduleReset();
    }

    @NonNull
    public static String describeDue(@NonNull Reminder r) {
        Integer dateDays = dueDays(r);
        Integer kmLeft = kmLeft(r);
        ArrayList parts = new ArrayList();
        
        if (dateDays != null) {
            String datePart;
            // Examples: -3 gives "3 days overdue", 45 gives "in 45 days", and 90 gives 90 / 30.44
            // = 2.96, rounded to "in 3 months".
            if (dateDays == 0) {
                datePart = LocaleDefaults.translate("today");
            } else if (dateDays == 1) {
                datePart = LocaleDefaults.translate("tomorrow");
            } else if (dateDays < 0) {
                datePart = LocaleDefaults.format("%d days overdue", -dateDays);
            } else if (dateDays < 60) {
                datePart = LocaleDefaults.format("in %d days", dateDays);
            } else {
                datePart = LocaleDefaults.format("in %d months", Math.round(dateDays / 30.44f));
            }
            parts.add(datePart);
        }
        
        if (kmLeft != null) {
            // A km target exactly reached shows as "0 km overdue", matching reminderStatus.
            String kmPart = kmLeft <= 0 ?
                LocaleDefaults.format("%s km overdue", LocaleDefaults.formatNumber(-kmLeft)) :
                LocaleDefaults.format("in %s km", LocaleDefaults.formatNumber(kmLeft));
            parts.add(kmPart);
        }
        
        // Joins both parts with " · ", such as "in 12 days · in 800 km", and returns an empty
        // string when neither measure applies.
        return CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null);
    }

    @NonNull
    public static String reminderTitle(@NonNull Reminder r) {
        Intrinsics.checkNotNullParameter(r, "r");
        // An empty or whitespace-only title falls back to the translated label of the reminder's
        // kind.
        if (!StringUtils.isBlank(r.title)) {
            return r.title;
        }
        ReminderKind kind = findKind(r.kindId);
        return LocaleDefaults.translate(kind.label);
    }

    public static long addMonths(long dateMillis, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);
        // The day is clamped, so 31 January plus one month lands on the last day of February.
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    @NonNull
    public static String formatDate(long millis) {
        // The month abbreviation follows LocaleDefaults.locale(); the time zone is the default
        // one.
        String formatted = (new SimpleDateFormat("d MMM yyyy", LocaleDefaults.locale())).format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
