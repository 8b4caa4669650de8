/*
 * An int kind, fixed at construction, picks one conversion per instance, and call() casts its
 * argument to the type that conversion needs. Readings go into static ObdConnector fields shared
 * by every instance, so each write replaces the previous reading. Two-byte kinds skip the update
 * when fewer than two values arrive, which keeps the old reading. Exceptions, checked ones
 * included, leave call() through rethrow.
 */
package app.launcher.delegates;

import functions.Callback1;

import com.lanneno.launcher.MainActivity;

import app.obd.ObdConnector;

import java.util.Arrays;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

// Formats values and decodes raw OBD response bytes into ObdConnector readings.
public final class ValueFormatter implements Callback1 {
    public final int kind;

    public ValueFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call(Object value) {
        try {
            // Kinds 2 to 4 and 6 to 11 store a reading in an ObdConnector static and return Unit.INSTANCE.
            // The other kinds return a String.
            switch (this.kind) {
                case 0:
                    return MainActivity.normalizeLabel((String) value);
                case 1:
                    Byte value_1 = (Byte) value;
                    // Gives two lowercase hex digits, so 10 becomes "0a"; a negative byte such as
                    // -1 gives "ff" because %x uses the unsigned value of a Byte.
                    return String.format("%02x", Arrays.copyOf(new Object[]{value_1}, 1));
                case 2:
                    int[] ints = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints, "it");
                    // Only the first element is read, so 130 gives 90; an empty array throws
                    // ArrayIndexOutOfBoundsException.
                    ObdConnector.intakeTemp = ints[0] - 40;
                    return Unit.INSTANCE;
                case 3:
                    int[] ints_1 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_1, "it");
                    // Scales 0 to 255 onto 0 to 100, so 128 gives about 50.2.
                    ObdConnector.fuelLevel = ints_1[0] * 100.0F / 255.0F;
                    return Unit.INSTANCE;
                case 4:
                    int[] ints_2 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_2, "it");
                    if (ints_2.length >= 2) {
                        // The first value is the high byte: {12, 184} gives (3072 + 184) / 1000 =
                        // 3.256.
                        ObdConnector.voltage = (ints_2[0] * 256 + ints_2[1]) / 1000.0F;
                    }
                    return Unit.INSTANCE;
                case 5:
                    String string = (String) value;
                    Intrinsics.checkNotNullParameter(string, "it");
                    // Drops the first two characters, so "ab12" becomes "12"; a String shorter
                    // than two characters throws.
                    String sub = string.substring(2);
                    Intrinsics.checkNotNullExpressionValue(sub, "substring(...)");
                    return sub;
                case 6:
                    int[] ints_3 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_3, "it");
                    if (ints_3.length >= 2) {
                        // Integer division truncates: {26, 248} gives (6656 + 248) / 4 = 1726.
                        ObdConnector.rpm = (ints_3[0] * 256 + ints_3[1]) / 4;
                    }
                    return Unit.INSTANCE;
                case 7:
                    int[] ints_4 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_4, "it");
                    // The first element is stored as it is, with no scaling.
                    ObdConnector.speed = ints_4[0];
                    return Unit.INSTANCE;
                case 8:
                    int[] ints_5 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_5, "it");
                    if (ints_5.length >= 2) {
                        // {1, 44} gives (256 + 44) / 100 = 3.0 as a float.
                        ObdConnector.mafRate = (ints_5[0] * 256 + ints_5[1]) / 100.0F;
                    }
                    return Unit.INSTANCE;
                case 9:
                    int[] ints_6 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_6, "it");
                    ObdConnector.engineLoad = ints_6[0] * 100.0F / 255.0F;
                    return Unit.INSTANCE;
                case 10:
                    int[] ints_7 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_7, "it");
                    ObdConnector.throttle = ints_7[0] * 100.0F / 255.0F;
                    return Unit.INSTANCE;
                case 11:
                    int[] ints_8 = (int[]) value;
                    Intrinsics.checkNotNullParameter(ints_8, "it");
                    // Uses the same offset as the intake reading, so 200 gives 160.
                    ObdConnector.coolantTemp = ints_8[0] - 40;
                    return Unit.INSTANCE;
                case 12:
                    Byte value_2 = (Byte) value;
                    return String.format("%02x", Arrays.copyOf(new Object[]{value_2}, 1));
                default:
                    // Joins the floats with commas and no spaces, so {1.0, 0.5} gives "1.0,0.5"
                    // and an empty array gives an empty string.
                    float[] floats = (float[]) value;
                    Intrinsics.checkNotNullParameter(floats, "f");
                    StringBuilder result = new StringBuilder();
                    ((Appendable) result).append((CharSequence) "");
                    int count = 0;
                    for (float onColor : floats) {
                        // count goes up before the check, so a comma goes before every element
                        // except the first.
                        if (++count > 1) {
                            ((Appendable) result).append((CharSequence) ",");
                        }
                        ((Appendable) result).append((CharSequence) String.valueOf(onColor));
                    }
                    ((Appendable) result).append((CharSequence) "");
                    return result.toString();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions (Appendable.append declares IOException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown unchanged while the compiler
        // treats T as unchecked.
        throw (T) thrown;
    }
}
