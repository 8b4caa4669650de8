package com.lanneno.launcher;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import functions.Callback1;
import app.launcher.delegates.ActionTask;
import app.launcher.delegates.ActivityCallback;
import app.launcher.delegates.ReminderTask;
import app.launcher.delegates.ReminderEditorAction;
import app.launcher.delegates.AssetLoadTask;
import app.launcher.delegates.BitmapCallback;
import app.launcher.delegates.IndexedActionCallback;
import app.launcher.delegates.ReminderOptionCallback;
import app.launcher.delegates.ReminderTextCallback;
import app.obd.ReminderKind;
import app.obd.Reminder;
import app.obd.ReminderManager;
import app.obd.Strings;
import app.ui.PopupDialog;
import app.ui.PickerStepTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Car care: the reminder commands and the reminder editor, built as PopupDialogs. MainActivity's
 * reminder callbacks, which app.launcher.delegates reach, hand on to these. Every change is saved
 * at once (ReminderManager.saveReminders), so it shows on the car-care screen, on the home pill and
 * after a restart.
 */
public final class CarCare {
    private CarCare() {
    }

    /** Kinds whose renewal runs on from the old expiry date; the others count from today. */
    static final List<String> DOCUMENTS = Arrays.asList("licence", "insurance", "emission", "dl");

    /** The editor's repeat choices, in months (0: one time). */
    static final int[] REPEAT_MONTHS = {0, 1, 3, 6, 12, 24, 60, 96};

    /** The editor's distance-repeat choices, in km (0: none). */
    static final int[] REPEAT_KM = {0, 1000, 3000, 5000, 7500, 10000, 15000, 20000};

    /** Sounds a reminder can make when it falls due, and their names. */
    static final String[] SOUNDS = {"chime", "beep", "alarm", "none"};
    static final String[] SOUND_NAMES = {"Chime", "Beep", "Alarm", "Silent"};

    /** At start: the reminders saved last time. */
    public static void start(MainActivity a) {
        ReminderManager.prefs = a.prefs;
        ReminderManager.loadReminders();
    }

    @androidx.annotation.Nullable
    public static Reminder find(String id) {
        for (Object o : ReminderManager.reminders) {
            if (((Reminder) o).reminderId.equals(id)) return (Reminder) o;
        }
        return null;
    }

    /** remindAdd: an empty kind asks which kind first. */
    public static void add(MainActivity a, String kind) {
        if (kind.length() == 0) {
            new ActivityCallback(Strings.translate("Add a reminder"), a, 1).invoke(ReminderManager.kinds);
        } else {
            new ActionTask(ReminderManager.findKind(kind), a, "", 0).call();
        }
    }

    /** The kind picker (showLabelList): each kind with how often it comes round. */
    public static void showKinds(MainActivity a, String title, List kinds) {
        String[] rows = new String[kinds.size()];
        for (int i = 0; i < rows.length; i++) {
            ReminderKind k = (ReminderKind) kinds.get(i);
            rows[i] = Strings.translate(k.label) + " \u00b7 " + (k.usesKm
                    ? Strings.format("Every %s km", Strings.formatKm(k.everyKm))
                    : Strings.format("Every %d yr", k.everyMonths / 12));
        }
        PopupDialog d = new PopupDialog(a);
        d.setTitle(title);
        d.setOptions(rows, (Function2) new IndexedActionCallback(
                (Callback1) i -> new ActionTask(kinds.get((Integer) i), a, "", 0).call(), a, 0));
        d.show();
    }

    /**
     * applyLaunchConfig: adds a reminder of kind titled name (empty: the kind's own label), due
     * one interval from today and, for kinds that count km, one interval from the odometer. An
     * "Other reminder" asks for its title first. The new reminder's editor opens.
     */
    public static void addOfKind(MainActivity a, ReminderKind kind, String name) {
        if (name.length() == 0 && kind.id.equals("custom")) {
            promptText(a, Strings.translate("What should it remind you of?"), "", false,
                    new BitmapCallback(kind, a, ""), null);
            return;
        }
        long due = ReminderManager.addMonths(ReminderManager.startOfToday(), kind.everyMonths);
        int km = kind.usesKm && ReminderManager.hasOdometerBase() ? ReminderManager.currentOdometer() + kind.everyKm : 0;
        ReminderManager.addReminder(kind.id, name, due, km);
        Reminder r = (Reminder) ReminderManager.reminders.get(ReminderManager.reminders.size() - 1);
        a.requestRedraw();
        new AssetLoadTask(a, r.reminderId, 0).call();
    }

    /** editReminder, remindEdit: the editor of the reminder with this id, if there is one. */
    public static void edit(MainActivity a, String id) {
        Reminder r = find(id);
        if (r != null) new ReminderTask(0, a, r).call();
    }

    /** Reopens the editor of the reminder with this id (after a change, or from Cancel). */
    static Callback1 reopen(MainActivity a, String id) {
        return v -> new AssetLoadTask(a, id, 0).call();
    }

    /** The editor (openReminder): one row per field, then Delete, Test and Done. */
    public static void open(MainActivity a, Reminder r) {
        ReminderKind kind = ReminderManager.findKind(r.kindId);
        String none = Strings.translate("Not set");
        String[] rows = {
                Strings.translate("Title") + " \u00b7 " + ReminderManager.reminderTitle(r),
                Strings.translate("Note") + " \u00b7 " + (r.note.length() > 0 ? r.note : none),
                Strings.translate("Date") + " \u00b7 " + (r.dueDate > 0 ? ReminderManager.formatDate(r.dueDate) : none),
                Strings.translate("Due at") + " \u00b7 " + (r.odometerKm > 0 ? Strings.format("%s km", Strings.formatKm(r.odometerKm)) : none),
                Strings.translate("Repeat") + " \u00b7 " + repeatName(r.intervalMonths),
                Strings.translate("Repeat by distance") + " \u00b7 " + (r.intervalKm > 0 ? Strings.format("Every %s km", Strings.formatKm(r.intervalKm)) : Strings.translate("Off")),
                Strings.translate("Sound") + " \u00b7 " + Strings.translate(SOUND_NAMES[Math.max(0, Arrays.asList(SOUNDS).indexOf(sound(a, r)))]),
                Strings.translate(DOCUMENTS.contains(r.kindId) ? "Renewed" : "Done"),
        };
        PopupDialog d = new PopupDialog(a);
        d.setTitle(ReminderManager.reminderTitle(r));
        String due = ReminderManager.describeDue(r);
        if (due.length() > 0) d.setMessage(due);
        String id = r.reminderId;
        d.setOptions(rows, (Function2) new IndexedActionCallback((Callback1) i -> { editRow(a, id, (Integer) i); return Unit.INSTANCE; }, a, 0));
        d.addNeutralItem(Strings.translate("Delete"), (p, i) -> { new ReminderEditorAction(a, r, kind, 2).call(); return Unit.INSTANCE; });
        d.addNeutralItem(Strings.translate("Test"), (p, i) -> { new ReminderEditorAction(a, r, kind, 1).call(); return Unit.INSTANCE; });
        d.addPrimaryItem(Strings.translate("Done"), (p, i) -> { new ReminderEditorAction(a, r, kind, 0).call(); return Unit.INSTANCE; });
        d.show();
    }

    /** One editor row, chosen by its index in open's rows. */
    static void editRow(MainActivity a, String id, int row) {
        Reminder r = find(id);
        if (r == null) return;
        ReminderKind kind = ReminderManager.findKind(r.kindId);
        Function0 back = new AssetLoadTask(a, id, 0);
        switch (row) {
            case 0:
                promptText(a, Strings.translate("Title"), ReminderManager.reminderTitle(r), false, new ReminderTextCallback(r, 0), back);
                break;
            case 1:
                promptText(a, Strings.translate("Note"), r.note, false, new ReminderTextCallback(r, 1), back);
                break;
            case 2:
                pickDate(a, Strings.translate("Date"), r.dueDate > 0 ? r.dueDate
                        : ReminderManager.addMonths(ReminderManager.startOfToday(), kind.everyMonths), new ActivityCallback(id, a, 0), id);
                break;
            case 3:
                promptText(a, Strings.translate("Due at (km on the odometer)"), r.odometerKm > 0 ? String.valueOf(r.odometerKm) : "",
                        true, new BitmapCallback(r, a, kind, 0), null);
                break;
            case 4:
                options(a, Strings.translate("Repeat"), repeatNames(), indexOf(REPEAT_MONTHS, r.intervalMonths),
                        new ReminderOptionCallback(0, a, r), id);
                break;
            case 5: {
                String[] names = new String[REPEAT_KM.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = REPEAT_KM[i] > 0 ? Strings.format("Every %s km", Strings.formatKm(REPEAT_KM[i])) : Strings.translate("Off");
                }
                ActivityCallback chosen = new ActivityCallback(id, a, 3);
                options(a, Strings.translate("Repeat by distance"), names, indexOf(REPEAT_KM, r.intervalKm),
                        new IndexedActionCallback((Callback1) i -> chosen.invoke((long) REPEAT_KM[(Integer) i]), a, 0), id);
                break;
            }
            case 6: {
                String[] names = new String[SOUND_NAMES.length];
                for (int i = 0; i < names.length; i++) names[i] = Strings.translate(SOUND_NAMES[i]);
                options(a, Strings.translate("Sound"), names, Arrays.asList(SOUNDS).indexOf(sound(a, r)),
                        new ReminderOptionCallback(1, a, r), id);
                break;
            }
            default:
                new ReminderTask(2, a, r).call();
        }
    }

    /** Renames (renameReminder); a blank title shows the kind's label again. */
    public static void rename(Reminder r, String title) {
        r.title = title.trim();
        ReminderManager.saveReminders();
    }

    /** setReminderNote: the note is fixed in a Reminder, so a copy with the new note takes its place. */
    public static void setNote(Reminder r, String note) {
        int at = ReminderManager.reminders.indexOf(find(r.reminderId));
        if (at < 0) return;
        ReminderManager.reminders.set(at, new Reminder(r.reminderId, r.kindId, r.title, r.dueDate, r.odometerKm,
                r.intervalMonths, r.intervalKm, note.trim()));
        ReminderManager.saveReminders();
    }

    /** onLabelTimeChosen: the new due date (0: no date). */
    public static void setDate(MainActivity a, String id, long millis) {
        Reminder r = find(id);
        if (r == null) return;
        r.dueDate = millis;
        ReminderManager.saveReminders();
        edit(a, id);
    }

    /** onReminderActionText: the odometer reading it falls due at; blank clears it. */
    public static void setDueKm(MainActivity a, Reminder r, ReminderKind kind, String text) {
        Integer km = text.trim().length() == 0 ? Integer.valueOf(0) : parseKm(text);
        if (km == null) {
            // Not a number: nothing changes.
            message(a, Strings.translate("Due at"), Strings.translate("Enter the km as a number, for example 45000."));
            return;
        }
        r.odometerKm = km;
        if (km == 0) {
            r.intervalKm = 0;
        } else if (r.intervalKm == 0) {
            r.intervalKm = kind.everyKm;
        }
        ReminderManager.saveReminders();
        edit(a, r.reminderId);
    }

    /** pickReminderRepeat. */
    public static void setRepeat(Reminder r, MainActivity a, PopupDialog d, int index) {
        d.dismiss();
        r.intervalMonths = REPEAT_MONTHS[index];
        ReminderManager.saveReminders();
        edit(a, r.reminderId);
    }

    /** onLabelDurationChosen: repeat every km (0: off). */
    public static void setRepeatKm(MainActivity a, String id, long km) {
        Reminder r = find(id);
        if (r == null) return;
        r.intervalKm = (int) km;
        ReminderManager.saveReminders();
        edit(a, id);
    }

    /** pickReminderSound: stored per reminder, and played once so it can be heard. */
    public static void setSound(Reminder r, MainActivity a, PopupDialog d, int index) {
        d.dismiss();
        a.prefs.prefs.edit().putString("remindSound_" + r.reminderId, SOUNDS[index]).apply();
        play(a, SOUNDS[index]);
        edit(a, r.reminderId);
    }

    public static String sound(MainActivity a, Reminder r) {
        String s = a.prefs.prefs.getString("remindSound_" + r.reminderId, "chime");
        return s == null ? "chime" : s;
    }

    /**
     * toggleReminder, remindRenew: marks it done. A repeating reminder comes round again, a
     * document from its old expiry date and anything else from today, and by distance from the
     * odometer; a one-time reminder is removed.
     */
    public static void renew(MainActivity a, Reminder r) {
        if (r.intervalMonths <= 0 && r.intervalKm <= 0) {
            new ReminderTask(1, a, r).call();
            return;
        }
        if (r.intervalMonths > 0) {
            long from = DOCUMENTS.contains(r.kindId) && r.dueDate > 0 ? r.dueDate : ReminderManager.startOfToday();
            r.dueDate = ReminderManager.addMonths(from, r.intervalMonths);
        }
        if (r.intervalKm > 0) {
            r.odometerKm = (ReminderManager.hasOdometerBase() ? ReminderManager.currentOdometer() : r.odometerKm) + r.intervalKm;
        }
        ReminderManager.saveReminders();
        a.requestRedraw();
    }

    /** deleteReminder. */
    public static void delete(MainActivity a, Reminder r) {
        ReminderManager.reminders.remove(find(r.reminderId));
        a.prefs.prefs.edit().remove("remindSound_" + r.reminderId).apply();
        ReminderManager.saveReminders();
        a.requestRedraw();
    }

    /** removeReminderAction: asks before deleting. */
    public static void confirmDelete(MainActivity a, Reminder r) {
        PopupDialog d = new PopupDialog(a);
        d.setTitle(Strings.format("Delete %s?", ReminderManager.reminderTitle(r)));
        d.addCancelItem(Strings.translate("Cancel"), new IndexedActionCallback(reopen(a, r.reminderId), a, 0));
        d.addPrimaryItem(Strings.translate("Delete"), (p, i) -> { new ReminderTask(1, a, r).call(); return Unit.INSTANCE; });
        d.show();
    }

    /** testReminderAction: plays its sound, then back to the editor. */
    public static void test(MainActivity a, Reminder r) {
        play(a, sound(a, r));
        edit(a, r.reminderId);
    }

    /** remindOdometer: the odometer reading now, in km; GPS counts on from it. */
    public static void askOdometer(MainActivity a) {
        promptText(a, Strings.translate("Odometer (km)"),
                ReminderManager.hasOdometerBase() ? String.valueOf(ReminderManager.currentOdometer()) : "", true,
                (Callback1) text -> {
                    Integer km = parseKm((String) text);
                    if (km == null) {
                        message(a, Strings.translate("Odometer (km)"), Strings.translate("Enter the km as a number, for example 45000."));
                    } else {
                        ReminderManager.setOdometerBase(km);
                        a.requestRedraw();
                    }
                    return Unit.INSTANCE;
                }, null);
    }

    /**
     * Once a day, the sound of the first reminder that needs attention, unless the home pill's
     * reminders are snoozed (refreshReminders).
     */
    public static void chimeIfDue(MainActivity a) {
        SharedPreferences p = a.prefs.prefs;
        long today = ReminderManager.startOfToday();
        if (p.getLong("remindChimed", 0L) >= today || System.currentTimeMillis() < p.getLong("remindSnooze", 0L)) return;
        for (Object o : ReminderManager.reminders) {
            Reminder r = (Reminder) o;
            if (ReminderManager.reminderStatus(r) > 0) {
                p.edit().putLong("remindChimed", today).apply();
                play(a, sound(a, r));
                return;
            }
        }
    }

    /** A km figure as typed: digits, with spaces or commas between groups; null otherwise. */
    @androidx.annotation.Nullable
    public static Integer parseKm(String text) {
        String digits = text.trim().replace(",", "").replace(" ", "");
        if (!digits.matches("[0-9]{1,8}")) return null;
        return Integer.parseInt(digits);
    }

    public static void play(MainActivity a, String sound) {
        int tone;
        switch (sound) {
            case "none":
                return;
            case "beep":
                tone = ToneGenerator.TONE_PROP_BEEP2;
                break;
            case "alarm":
                tone = ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD;
                break;
            default:
                tone = ToneGenerator.TONE_PROP_ACK;
        }
        try {
            ToneGenerator g = new ToneGenerator(AudioManager.STREAM_MUSIC, 90);
            g.startTone(tone, 900);
            a.handler.postDelayed(g::release, 1500L);
        } catch (RuntimeException e) {
            // No audio output to play it on.
        }
    }

    static String repeatName(int months) {
        if (months <= 0) return Strings.translate("One time");
        return months % 12 == 0 ? Strings.format("Every %d yr", months / 12) : Strings.format("Every %d mo", months);
    }

    static String[] repeatNames() {
        String[] names = new String[REPEAT_MONTHS.length];
        for (int i = 0; i < names.length; i++) names[i] = repeatName(REPEAT_MONTHS[i]);
        return names;
    }

    static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }

    /* ---------- dialogs ---------- */

    /** A list with the current choice marked (none when selected is -1); Back returns to the editor. */
    static void options(MainActivity a, String title, String[] rows, int selected, Function2 onChoice, String id) {
        PopupDialog d = new PopupDialog(a);
        d.setTitle(title);
        if (selected >= 0) {
            d.setOptionsWithSelection(rows, selected, onChoice);
        } else {
            d.setOptions(rows, onChoice);
        }
        d.addCancelItem(Strings.translate("Back"), new IndexedActionCallback(reopen(a, id), a, 0));
        d.show();
    }

    /** A message with an OK button. */
    static void message(MainActivity a, String title, String text) {
        PopupDialog d = new PopupDialog(a);
        d.setTitle(title);
        d.setMessage(text);
        d.addPrimaryItem(Strings.translate("OK"), (p, i) -> Unit.INSTANCE);
        d.show();
    }

    /** A line of text: Save gives it to onText, then runs after; Cancel runs after alone. */
    static void promptText(MainActivity a, String title, String initial, boolean number, Function1 onText, Function0 after) {
        PopupDialog d = new PopupDialog(a);
        d.setTitle(title);
        EditText input = new EditText(a);
        input.setSingleLine(true);
        input.setInputType(number ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setText(initial);
        input.setSelection(initial.length());
        input.setTextColor(0xFFF1F5F9);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        input.setPadding(d.dp(16f), d.dp(12f), d.dp(16f), d.dp(12f));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x1AFFFFFF);
        bg.setCornerRadius(d.dp(16f));
        bg.setStroke(d.dp(1f), 0x33FFFFFF);
        input.setBackground(bg);
        d.inputField = input;
        d.addCancelItem(Strings.translate("Cancel"), new IndexedActionCallback(after == null ? null : (Callback1) v -> after.invoke(), a, 0));
        d.addPrimaryItem(Strings.translate("Save"), (p, i) -> {
            onText.invoke(input.getText().toString());
            if (after != null) after.invoke();
            return Unit.INSTANCE;
        });
        d.show();
    }

    /**
     * A date as three columns (day, month, year) stepped with up and down buttons
     * (PickerStepTask). Set gives the day's local midnight to onDate, No date gives 0.
     */
    static void pickDate(MainActivity a, String title, long initial, Function1 onDate, String id) {
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(initial);
        int firstYear = Math.min(thisYear - 1, c.get(Calendar.YEAR));
        int lastYear = Math.max(thisYear + 15, c.get(Calendar.YEAR));
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++) days[i] = String.valueOf(i + 1);
        String[] months = Arrays.copyOf(new DateFormatSymbols(Strings.locale()).getShortMonths(), 12);
        String[] years = new String[lastYear - firstYear + 1];
        for (int i = 0; i < years.length; i++) years[i] = String.valueOf(firstYear + i);
        String[][] labels = {days, months, years};
        int[] indices = {c.get(Calendar.DAY_OF_MONTH) - 1, c.get(Calendar.MONTH), c.get(Calendar.YEAR) - firstYear};

        PopupDialog d = new PopupDialog(a);
        d.setTitle(title);
        LinearLayout row = new LinearLayout(a);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ArrayList views = new ArrayList();
        for (int slot = 0; slot < 3; slot++) {
            LinearLayout column = new LinearLayout(a);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView value = new TextView(a);
            value.setText(labels[slot][indices[slot]]);
            value.setTextColor(0xFFFFFFFF);
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            value.setGravity(Gravity.CENTER);
            views.add(value);
            column.addView(stepButton(a, d, "\u25B2", new PickerStepTask(slot, indices, views, labels[slot], 0)));
            column.addView(value, new LinearLayout.LayoutParams(-1, d.dp(52f)));
            column.addView(stepButton(a, d, "\u25BC", new PickerStepTask(slot, indices, views, labels[slot], 1)));
            row.addView(column, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        d.setCustomView(row);
        d.addNeutralItem(Strings.translate("No date"), (p, i) -> { onDate.invoke(Long.valueOf(0L)); return Unit.INSTANCE; });
        d.addCancelItem(Strings.translate("Cancel"), new IndexedActionCallback(reopen(a, id), a, 0));
        d.addPrimaryItem(Strings.translate("Set"), (p, i) -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(firstYear + indices[2], indices[1], 1);
            day.set(Calendar.DAY_OF_MONTH, Math.min(indices[0] + 1, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
            onDate.invoke(Long.valueOf(day.getTimeInMillis()));
            return Unit.INSTANCE;
        });
        d.show();
    }

    static TextView stepButton(MainActivity a, PopupDialog d, String label, PickerStepTask step) {
        TextView b = new TextView(a);
        b.setText(label);
        b.setTextColor(0xB3FFFFFF);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(v -> step.invoke());
        b.setLayoutParams(new LinearLayout.LayoutParams(-1, d.dp(48f)));
        return b;
    }
}
