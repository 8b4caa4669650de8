package X;

import java.util.regex.Pattern;

/**
 * The syntax check that kotlin's String.toFloatOrNull makes before parsing: field a holds (in b)
 * the Pattern of the strings that Float.parseFloat accepts, as documented for Double.valueOf.
 */
public final class i_2 {
    public static final S.h_2 a = new S.h_2();

    static {
        String digits = "(\\p{Digit}+)";
        String hexDigits = "(\\p{XDigit}+)";
        String exp = "[eE][+-]?" + digits;
        String hexString = "(0[xX]" + hexDigits + "(\\.)?)|"
                + "(0[xX]" + hexDigits + "?(\\.)" + hexDigits + ")";
        String number = "(" + digits + "(\\.)?(" + digits + "?)(" + exp + ")?)|"
                + "(\\.(" + digits + ")(" + exp + ")?)|"
                + "((" + hexString + ")[pP][+-]?" + digits + ")";
        a.b = Pattern.compile(
                "[\\x00-\\x20]*[+-]?(NaN|Infinity|((" + number + ")[fFdD]?))[\\x00-\\x20]*");
    }

    private i_2() {}
}
