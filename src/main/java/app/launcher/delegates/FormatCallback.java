/*
 * Turns a picker or format string plus a number into a result chosen by kind. Kinds 0 to 2 pass a
 * PopupDialog and an Integer index to a unit picker, kind 3 formats with Locale.US, and every
 * other kind goes through Strings.format.
 */
package app.launcher.delegates;

import functions.Callback2;

import com.lanneno.launcher.MainActivity;

import app.obd.Strings;

import app.ui.PopupDialog;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class FormatCallback implements Callback2 {
    public final int kind;

    public FormatCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call(Object picker, Number number) {
        switch (this.kind) {
            case 0:
                return MainActivity.pickSpeedUnit((PopupDialog) picker, (Integer) number);
            case 1:
                return MainActivity.pickTemperatureUnit((PopupDialog) picker, (Integer) number);
            case 2:
                return MainActivity.pickVolumeUnit((PopupDialog) picker, (Integer) number);
            case 3:
                String fmt = (String) picker;
                Intrinsics.checkNotNullParameter(fmt, "s");
                // Locale.US fixes the decimal separator as a dot, so "%.1f" with 3.14 gives "3.1"
                // whatever the device locale.
                return String.format(Locale.US, fmt, number);
            default:
                String fmt_1 = (String) picker;
                Intrinsics.checkNotNullParameter(fmt_1, "s");
                return Strings.format(fmt_1, number);
        }
    }
}
