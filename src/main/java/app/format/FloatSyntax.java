package app.format;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Ref;

/**
 * The syntax check that kotlin's String.toFloatOrNull makes before parsing: field pattern holds
 * (in element) the Pattern of the strings that Float.parseFloat accepts, as documented for
 * Double.valueOf.
 */
public final class FloatSyntax {
    public static final Ref.ObjectRef pattern = new Ref.ObjectRef();

    static {
        String digits = "(\\p{Digit}+)";
        String hexDigits = "(\\p{XDigit}+)";
        String exp = "[eE][+-]?" + digits;
        String hexString = "(0[xX]" + hexDigits + "(\\.)?)|"
                + "(0[xX]" + hexDigits + "?(\\.)" + hexDigits + ")";
        String number = "(" + digits + "(\\.)?(" + digits + "?)(" + exp + ")?)|"
                + "(\\.(" + digits + ")(" + exp + ")?)|"
                + "((" + hexString + ")[pP][+-]?" + digits + ")";
        pattern.element = Pattern.compile(
                "[\\x00-\\x20]*[+-]?(NaN|Infinity|((" + number + ")[fFdD]?))[\\x00-\\x20]*");
    }

    private FloatSyntax() {}
}
