/*
 * Turns SVG path data strings into android.graphics.Path objects and memoizes them by the exact
 * string. parsePath walks the string with a shared cursor: skipSeparators and readFloat move it
 * forward while the command loop tracks the current point, the subpath start and the last control
 * point. These let relative commands, Z and the smooth curve commands S and T work. Arcs are
 * converted to a center form and approximated by cubic Béziers, using vectorAngle for the start
 * and sweep angles. Every call with the same string returns the same Path instance, so a caller
 * that modifies it changes what later callers get.
 */
package app.render;

import android.graphics.Path;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Ref;

/** Parses SVG path data into cached {@link Path} objects. */
public abstract class PathParser {
    /**
     * Keyed by the full path string; entries are never removed here.
     */
    public static final HashMap<String, Path> pathCache = new HashMap<>();

    /** Signed angle from vector (ux, uy) to vector (vx, vy). */
    public static final double vectorAngle(double ux, double uy, double vx, double vy) {
        // The cosine is clamped to [-1, 1] so rounding cannot push acos out of its domain. The
        // result is then negated when the 2D cross product is negative, which gives an angle in
        // [-π, π].
        double acos = Math.acos(RangesKt.coerceIn(((ux * vx) + (uy * vy)) / Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy)), -1.0d, 1.0d));
        return ux * vy - uy * vx < 0.0d ? -acos : acos;
    }

    public static Path parsePath(String d) {
        Intrinsics.checkNotNullParameter(d, "d");
        // A hit returns the stored object itself, not a copy.
        Path cached = pathCache.get(d);
        if (cached == null) {
            Path path = new Path();
            int length = d.length();
            // cursor.element is the read index shared with readFloat and skipSeparators.
            Ref.IntRef cursor = new Ref.IntRef();
            // The current point starts at (0, 0), so a leading relative m acts like an absolute M.
            float curX = 0.0f;
            float curY = 0.0f;
            float startX = 0.0f;
            float startY = 0.0f;
            // The last control point used by S and T reflection. Commands that set no curve
            // control point reset it to the current point.
            float ctrlX = 0.0f;
            float ctrlY = 0.0f;
            char command = ' ';
            // Holds the previous command's upper-case letter; S and T only reflect after C/S or
            // Q/T.
            int lastCommand = ' ';
            while (true) {
                skipSeparators(cursor, length, d);
                if (cursor.element >= length) {
                    break;
                }
                char charAt = d.charAt(cursor.element);
                // A letter starts a new command. Any other character before the first command or
                // after a Z is skipped one at a time.
                if (Character.isLetter(charAt)) {
                    cursor.element++;
                    command = charAt;
                } else if (command == ' ' || Character.toUpperCase(command) == 'Z') {
                    cursor.element++;
                    continue;
                }
                // Marks the first coordinate set after a command letter; later sets are implicit
                // repeats of the same command.
                boolean first = true;
                // Repeat the command while further coordinates follow
                while (true) {
                    boolean isLowerCase = Character.isLowerCase(command);
                    switch (Character.toUpperCase(command)) {
                        case 'A': {
                            float radiusX = readFloat(cursor, length, d);
                            float radiusY = readFloat(cursor, length, d);
                            float rotation = readFloat(cursor, length, d);
                            // Each flag is read as a single character, so compact data like "01"
                            // after the rotation gives large-arc 0 and sweep 1. Any character
                            // other than '1' counts as false.
                            skipSeparators(cursor, length, d);
                            boolean largeArc = false;
                            if (cursor.element < length) {
                                char flag = d.charAt(cursor.element);
                                cursor.element++;
                                largeArc = flag == '1';
                            }
                            skipSeparators(cursor, length, d);
                            boolean sweep = false;
                            if (cursor.element < length) {
                                char flag = d.charAt(cursor.element);
                                cursor.element++;
                                sweep = flag == '1';
                            }
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                endX += curX;
                                endY += curY;
                            }
                            // An arc whose end equals the current point draws nothing but still
                            // moves the current point.
                            if (curX != endX || curY != endY) {
                                double rx = Math.abs(radiusX);
                                double ry = Math.abs(radiusY);
                                // A zero radius makes the arc a straight line.
                                if (rx == 0.0d || ry == 0.0d) {
                                    path.lineTo(endX, endY);
                                } else {
                                    // Endpoint to center parameterization
                                    double radians = Math.toRadians(rotation);
                                    double cos = Math.cos(radians);
                                    double sin = Math.sin(radians);
                                    double halfDx = (curX - endX) / 2.0d;
                                    double halfDy = (curY - endY) / 2.0d;
                                    // Moves half the chord into the ellipse's rotated frame, where
                                    // the center can be solved directly.
                                    double x1 = sin * halfDy + cos * halfDx;
                                    double y1 = halfDy * cos + -sin * halfDx;
                                    double lambda = y1 * y1 / (ry * ry) + x1 * x1 / (rx * rx);
                                    // If the radii are too small to reach the endpoint, both are
                                    // scaled up by sqrt(lambda). From (0,0) to (10,0) with radii
                                    // 2: x1 = -5, lambda = 25/4 = 6.25, the radii become 5, the
                                    // numerator becomes 0, and the center lands at the chord's
                                    // midpoint (5,0).
                                    if (lambda > 1.0d) {
                                        double sqrt = Math.sqrt(lambda);
                                        rx *= sqrt;
                                        ry *= sqrt;
                                    }
                                    double rxSquared = rx * rx;
                                    double termY = rxSquared * y1 * y1;
                                    double termX = ry * ry * x1 * x1;
                                    double numerator = rxSquared * ry * ry - termY - termX;
                                    double denominator = termY + termX;
                                    double coefficient = 0.0d;
                                    if (denominator != 0.0d) {
                                        // A slightly negative ratio from rounding is clamped to 0
                                        // so sqrt does not return NaN.
                                        coefficient = Math.sqrt(Math.max(0.0d, numerator / denominator));
                                    }
                                    // The sign picks which of the two possible centers gives the
                                    // requested large-arc and sweep combination.
                                    if (largeArc == sweep) {
                                        coefficient = -coefficient;
                                    }
                                    double centerX1 = rx * y1 / ry * coefficient;
                                    double centerY1 = -ry * x1 / rx * coefficient;
                                    double centerX = (curX + endX) / 2.0d + (cos * centerX1 - sin * centerY1);
                                    double centerY = (curY + endY) / 2.0d + (cos * centerY1 + sin * centerX1);
                                    double ux = (x1 - centerX1) / rx;
                                    double uy = (y1 - centerY1) / ry;
                                    double vx = (-x1 - centerX1) / rx;
                                    double vy = (-y1 - centerY1) / ry;
                                    // The start angle is measured from the x axis to the start
                                    // point, and the sweep from the start to the end point, both
                                    // on the unit circle in the ellipse's own frame.
                                    double angle = vectorAngle(1.0d, 0.0d, ux, uy);
                                    double sweepAngle = vectorAngle(ux, uy, vx, vy);
                                    // The sweep is moved by a full turn so its direction matches
                                    // the flag: negative when sweep is 0, positive when sweep is
                                    // 1.
                                    if (!sweep && sweepAngle > 0.0d) {
                                        sweepAngle -= 6.283185307179586d;
                                    } else if (sweep && sweepAngle < 0.0d) {
                                        sweepAngle += 6.283185307179586d;
                                    }
                                    // Approximate the arc with cubic segments of at most 90 degrees
                                    int segments = Math.max(1, (int) Math.ceil(Math.abs(sweepAngle) / 1.5707963267948966d));
                                    double step = sweepAngle / segments;
                                    // The usual handle length for a cubic arc segment is 4/3 ·
                                    // tan(step/4). For a quarter turn this gives about 0.552 of
                                    // the radius.
                                    double tangent = Math.tan(step / 4) * 1.3333333333333333d;
                                    for (int segment = 0; segment < segments; segment++) {
                                        double cosStart = Math.cos(angle);
                                        double sinStart = Math.sin(angle);
                                        angle += step;
                                        double cosEnd = Math.cos(angle);
                                        double sinEnd = Math.sin(angle);
                                        // The control points are first found on the axis-aligned
                                        // ellipse around the origin, then rotated by the arc
                                        // rotation and moved to the center in the cubicTo call.
                                        double control1X = (cosStart - tangent * sinStart) * rx;
                                        double control1Y = (cosStart * tangent + sinStart) * ry;
                                        double control2X = (tangent * sinEnd + cosEnd) * rx;
                                        double control2Y = ry * (sinEnd - tangent * cosEnd);
                                        double pointX = cosEnd * rx;
                                        double pointY = ry * sinEnd;
                                        path.cubicTo((float) (control1X * cos + centerX - control1Y * sin),
                                                (float) (control1Y * cos + (control1X * sin + centerY)),
                                                (float) (control2X * cos + centerX - control2Y * sin),
                                                (float) (control2Y * cos + (control2X * sin + centerY)),
                                                (float) (pointX * cos + centerX - pointY * sin),
                                                (float) (pointY * cos + (pointX * sin + centerY)));
                                    }
                                }
                            }
                            curX = endX;
                            ctrlX = curX;
                            curY = endY;
                            ctrlY = curY;
                            lastCommand = 'A';
                            break;
                        }
                        case 'C': {
                            float control1X = readFloat(cursor, length, d);
                            float control1Y = readFloat(cursor, length, d);
                            // The second control point is stored in ctrlX/ctrlY so that a
                            // following S can reflect it.
                            ctrlX = readFloat(cursor, length, d);
                            ctrlY = readFloat(cursor, length, d);
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                control1X += curX;
                                control1Y += curY;
                                ctrlX += curX;
                                ctrlY += curY;
                                endX += curX;
                                endY += curY;
                            }
                            path.cubicTo(control1X, control1Y, ctrlX, ctrlY, endX, endY);
                            curX = endX;
                            curY = endY;
                            lastCommand = 'C';
                            break;
                        }
                        case 'H': {
                            float endX = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                endX += curX;
                            }
                            path.lineTo(endX, curY);
                            ctrlY = curY;
                            curX = endX;
                            ctrlX = curX;
                            lastCommand = 'H';
                            break;
                        }
                        case 'L': {
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                endX += curX;
                                endY += curY;
                            }
                            path.lineTo(endX, endY);
                            curX = endX;
                            ctrlX = curX;
                            curY = endY;
                            ctrlY = curY;
                            lastCommand = 'L';
                            break;
                        }
                        case 'M': {
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                endX += curX;
                                endY += curY;
                            }
                            // The first pair starts a new subpath, and its point becomes the
                            // return point for Z.
                            if (first) {
                                path.moveTo(endX, endY);
                            } else {
                                path.lineTo(endX, endY);
                            }
                            if (first) {
                                startX = endX;
                                startY = endY;
                            }
                            // Further coordinate pairs after a move are implicit line commands
                            command = isLowerCase ? 'l' : 'L';
                            curX = endX;
                            curY = endY;
                            ctrlY = curY;
                            ctrlX = curX;
                            lastCommand = 'M';
                            break;
                        }
                        case 'Q': {
                            ctrlX = readFloat(cursor, length, d);
                            ctrlY = readFloat(cursor, length, d);
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                ctrlX += curX;
                                ctrlY += curY;
                                endX += curX;
                                endY += curY;
                            }
                            path.quadTo(ctrlX, ctrlY, endX, endY);
                            curX = endX;
                            curY = endY;
                            lastCommand = 'Q';
                            break;
                        }
                        case 'S': {
                            float control2X = readFloat(cursor, length, d);
                            float control2Y = readFloat(cursor, length, d);
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                control2X += curX;
                                control2Y += curY;
                                endX += curX;
                                endY += curY;
                            }
                            // First control point reflects the previous cubic control point
                            boolean afterCubic = lastCommand == 'C' || lastCommand == 'S';
                            path.cubicTo(afterCubic ? 2 * curX - ctrlX : curX,
                                    afterCubic ? 2 * curY - ctrlY : curY, control2X, control2Y, endX, endY);
                            ctrlX = control2X;
                            ctrlY = control2Y;
                            curX = endX;
                            curY = endY;
                            lastCommand = 'S';
                            break;
                        }
                        case 'T': {
                            float endX = readFloat(cursor, length, d);
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                endX += curX;
                                endY += curY;
                            }
                            // Control point reflects the previous quadratic control point
                            if (lastCommand == 'Q' || lastCommand == 'T') {
                                // The reflected point is stored as the new control, so a chain of
                                // T commands keeps reflecting.
                                ctrlX = 2 * curX - ctrlX;
                                ctrlY = 2 * curY - ctrlY;
                            } else {
                                ctrlX = curX;
                                ctrlY = curY;
                            }
                            path.quadTo(ctrlX, ctrlY, endX, endY);
                            curX = endX;
                            curY = endY;
                            lastCommand = 'T';
                            break;
                        }
                        case 'V': {
                            float endY = readFloat(cursor, length, d);
                            if (isLowerCase) {
                                endY += curY;
                            }
                            path.lineTo(curX, endY);
                            ctrlX = curX;
                            curY = endY;
                            ctrlY = curY;
                            lastCommand = 'V';
                            break;
                        }
                        case 'Z': {
                            path.close();
                            // Closing returns the current point to the subpath start, so relative
                            // commands after Z are measured from there.
                            curY = startY;
                            ctrlY = curY;
                            curX = startX;
                            ctrlX = curX;
                            lastCommand = 'Z';
                            break;
                        }
                        default:
                            // An unknown letter reads nothing; the numbers after it are skipped
                            // as before the first command.
                            command = ' ';
                            break;
                    }
                    // Z and unknown letters take no coordinates, so they never repeat.
                    if (Character.toUpperCase(command) == 'Z' || command == ' ') {
                        break;
                    }
                    skipSeparators(cursor, length, d);
                    if (cursor.element >= length) {
                        break;
                    }
                    char next = d.charAt(cursor.element);
                    // Only a digit, sign or dot continues the same command. In "L10-5", readFloat
                    // stops at '-' and "-5" is read as the next number.
                    if (!Character.isDigit(next) && next != '-' && next != '+' && next != '.') {
                        break;
                    }
                    first = false;
                }
            }
            // Whatever was built is cached, including a partial or empty path from data that did
            // not parse.
            pathCache.put(d, path);
            cached = path;
        }
        return cached;
    }

    /**
     * Reads an optional sign, digits with at most one dot, and an optional exponent, starting
     * after any separators. A second dot ends the number, so "0.5.5" reads as 0.5 and then .5.
     */
    public static final float readFloat(Ref.IntRef cursor, int length, String s) {
        skipSeparators(cursor, length, s);
        int start = cursor.element;
        if (start < length) {
            char sign = s.charAt(start);
            if (sign == '-' || sign == '+') {
                cursor.element++;
            }
        }
        boolean seenDot = false;
        while (cursor.element < length) {
            char ch = s.charAt(cursor.element);
            if (!Character.isDigit(ch)) {
                if (ch != '.' || seenDot) {
                    break;
                }
                cursor.element++;
                seenDot = true;
            } else {
                cursor.element++;
            }
        }
        int exponentPos = cursor.element;
        if (exponentPos < length) {
            char marker = s.charAt(exponentPos);
            if (marker == 'e' || marker == 'E') {
                cursor.element++;
                int afterMarker = cursor.element;
                if (afterMarker < length) {
                    char exponentSign = s.charAt(afterMarker);
                    if (exponentSign == '-' || exponentSign == '+') {
                        cursor.element++;
                    }
                }
                while (cursor.element < length && Character.isDigit(s.charAt(cursor.element))) {
                    cursor.element++;
                }
            }
        }
        int end = cursor.element;
        // A letter or other character where a number is expected is consumed here and read as 0,
        // which guarantees the cursor always moves.
        if (end <= start) {
            // Nothing numeric here: skip one character so parsing advances
            cursor.element = end + 1;
            return 0.0f;
        }
        // The slice runs from the sign, if any, through the exponent; the cursor is left just
        // after it.
        String substring = s.substring(start, end);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return Float.parseFloat(substring);
    }

    /**
     * Comma, space, tab, newline and carriage return separate values; the cursor stops at the
     * first other character or at the end.
     */
    public static final void skipSeparators(Ref.IntRef cursor, int length, String s) {
        while (cursor.element < length) {
            char ch = s.charAt(cursor.element);
            if (ch != ' ' && ch != ',' && ch != '\t' && ch != '\n' && ch != '\r') {
                return;
            }
            cursor.element++;
        }
    }
}
