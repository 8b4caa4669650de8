/*
 * Draws small named icons from SVG-style path strings. drawIcon pairs the shared stroke paint with
 * a lineIcon path, and drawMediaControl pairs the shared fill paint with a mediaGlyph path. Both
 * parse the string with PathParser and pass it to drawPath, which fits the 24-unit box to the
 * requested size. Both paints are static and shared, so each call first sets the shader and colour
 * it needs, and the colour and stroke width stay as the last call left them.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Line icons by name, drawn from path data in a 24x24 box centred on (cx, cy) and scaled to
 * size; the stroke width is given in box units, so it scales with the icon. Media controls are
 * filled glyphs. An unknown name draws a plain ring.
 */
public final class Icons {
    private Icons() {
    }

    /**
     * Round caps and joins soften stroke ends and corners. Because the style is STROKE, closed
     * shapes such as "shield" are drawn as outlines, not filled.
     */
    public static final Paint strokePaint;
    static {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint = paint;
    }

    /**
     * This paint keeps the default FILL style, so media glyphs are drawn solid.
     */
    public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void drawIcon(Canvas c, String name, float cx, float cy, float size, int color, float strokeWidth) {
        Paint p = strokePaint;
        // The shader is cleared because a shader replaces the paint's colour. Whatever a previous
        // user left on this shared paint would otherwise hide the colour set next.
        p.setShader(null);
        p.setColor(color);
        p.setStrokeWidth(strokeWidth);
        // The string is parsed again on every call; no parsed path is kept.
        drawPath(c, PathParser.parsePath(lineIcon(name)), cx, cy, size, p);
    }

    /** Filled media glyphs: prev, next, play, pause, and arrow (the position puck). */
    public static void drawMediaControl(Canvas c, String name, float cx, float cy, float size, int color) {
        Paint p = fillPaint;
        p.setShader(null);
        p.setColor(color);
        drawPath(c, PathParser.parsePath(mediaGlyph(name)), cx, cy, size, p);
    }

    /**
     * Example: cx 100, cy 50 and size 48 translate the canvas to (76, 26) and scale it by 2. The
     * box centre (12, 12) then lands on (100, 50).
     */
    private static void drawPath(Canvas c, Path path, float cx, float cy, float size, Paint p) {
        // save and restore undo the translate and scale, so the caller's later drawing keeps its
        // own transform.
        c.save();
        c.translate(cx - size / 2, cy - size / 2);
        c.scale(size / 24.0f, size / 24.0f);
        c.drawPath(path, p);
        c.restore();
    }

    private static String mediaGlyph(String name) {
        switch (name) {
            case "prev": return "M5 5h2.5v14H5zM20 5v14L8.5 12z";
            case "next": return "M16.5 5H19v14h-2.5zM4 5v14l11.5-7z";
            case "play": return "M7 4v16l13-8z";
            case "pause": return "M6 4h4v16H6zM14 4h4v16h-4z";
            case "arrow": return "M12 3l7 17-7-4-7 4z";
            // The fallback is a filled disc of radius 6 at the box centre, traced as two
            // half-circle arcs.
            default: return "M6 12a6 6 0 1 0 12 0a6 6 0 1 0-12 0z";
        }
    }

    /**
     * Each name maps to SVG path data in the 24-unit box. An "h.01" segment is almost zero length,
     * and with round caps it shows as a dot, for example the paint spots in "palette". An unknown
     * name falls back to a ring of radius 7.
     */
    private static String lineIcon(String name) {
        switch (name) {
            case "home": return "M3 11l9-7 9 7M5 9.5V20h14V9.5M10 20v-6h4v6";
            case "nav": return "M3 11l18-8-8 18-2-8z";
            case "music": return "M9 18V5l11-2v13M3 18a3 3 0 1 0 6 0a3 3 0 1 0-6 0M14 16a3 3 0 1 0 6 0a3 3 0 1 0-6 0";
            case "radio": return "M3 9h18v11H3zM7 9l10-5M6 14.5a2.5 2.5 0 1 0 5 0a2.5 2.5 0 1 0-5 0M14 13h4M14 16h4";
            case "phone": return "M5 3h4l2 5-2.5 1.5a11 11 0 0 0 6 6L16 13l5 2v4a2 2 0 0 1-2 2A16 16 0 0 1 3 5a2 2 0 0 1 2-2z";
            case "obd": return "M3 9h18v9H3zM7 9V6h10v3M7 13h2M11 13h2M15 13h2M8 18v2M16 18v2";
            case "apps": return "M4 4h4v4H4zM10 4h4v4h-4zM16 4h4v4h-4zM4 10h4v4H4zM10 10h4v4h-4zM16 10h4v4h-4zM4 16h4v4H4zM10 16h4v4h-4zM16 16h4v4h-4z";
            case "bell": return "M6 16v-5a6 6 0 0 1 12 0v5l2 2H4zM10 20.5a2 2 0 0 0 4 0";
            case "palette": return "M12 3a9 9 0 1 0 0 18c1.5 0 2-1 2-2s-1-1.5-1-2.5 1-1.5 2-1.5h2a4 4 0 0 0 4-4c0-4.5-4-8-9-8zM7.5 11h.01M10 7h.01M15 7h.01";
            case "video": return "M3 7h12v10H3zM15 10.5l6-3.5v10l-6-3.5";
            case "settings": return "M9 12a3 3 0 1 0 6 0a3 3 0 1 0-6 0M6 12a6 6 0 1 0 12 0a6 6 0 1 0-12 0M12 2v4M12 18v4M2 12h4M18 12h4M4.9 4.9l2.9 2.9M16.2 16.2l2.9 2.9M4.9 19.1l2.9-2.9M16.2 7.8l2.9-2.9";
            case "mic": return "M9 6a3 3 0 0 1 6 0v5a3 3 0 0 1-6 0zM5 11a7 7 0 0 0 14 0M12 18v3M9 21h6";
            case "check": return "M5 12.5l4.5 4.5L19 7";
            case "close": return "M6 6l12 12M18 6L6 18";
            case "back": return "M15 5l-7 7 7 7";
            // "plus" and "add" draw the same cross.
            case "plus":
            case "add": return "M12 5v14M5 12h14";
            case "minus": return "M5 12h14";
            case "search": return "M4 11a7 7 0 1 0 14 0a7 7 0 1 0-14 0M16 16l5 5";
            case "pin": return "M12 21s-7-6.2-7-11a7 7 0 0 1 14 0c0 4.8-7 11-7 11zM9.5 10a2.5 2.5 0 1 0 5 0a2.5 2.5 0 1 0-5 0";
            case "gps": return "M7 12a5 5 0 1 0 10 0a5 5 0 1 0-10 0M12 2v4M12 18v4M2 12h4M18 12h4";
            case "wifi": return "M2 9a15 15 0 0 1 20 0M5 12.5a10 10 0 0 1 14 0M8.5 16a5 5 0 0 1 7 0M12 19.5h.01";
            case "globe": return "M3 12a9 9 0 1 0 18 0a9 9 0 1 0-18 0M3 12h18M12 3c3.5 3.5 3.5 14.5 0 18M12 3c-3.5 3.5-3.5 14.5 0 18";
            case "image": return "M3 5h18v14H3zM3 16l5-5 4 4 3-3 6 6M15.5 8.5h.01";
            case "car": return "M3 16v-4l2.5-5h13l2.5 5v4zM3 16v2.5h3V16M18 16v2.5h3V16M7 13h.01M17 13h.01";
            case "volume": return "M4 9h4l5-4v14l-5-4H4zM16 9a4 4 0 0 1 0 6M18.5 6.5a7.5 7.5 0 0 1 0 11";
            case "store": return "M5 8h14l-1 12H6zM9 8V6.5a3 3 0 0 1 6 0V8";
            case "shield": return "M12 3l8 3v6c0 5-3.5 8-8 9-4.5-1-8-4-8-9V6z";
            case "odo": return "M3 16a9 9 0 0 1 18 0M12 16l4-6M3 19h18";
            case "light": return "M11 6a6 6 0 0 0 0 12zM14 8h7M14 12h7M14 16h7";
            case "moon": return "M20 14.5A8.5 8.5 0 1 1 9.5 4a7 7 0 0 0 10.5 10.5z";
            case "id": return "M3 6h18v12H3zM6.5 10a1.5 1.5 0 1 0 3 0a1.5 1.5 0 1 0-3 0M12 10h6M6 15h12";
            case "doc": return "M6 3h8l4 4v14H6zM14 3v4h4M9 12h6M9 16h6";
            case "leaf": return "M5 19C5 10 11 5 20 5c0 9-5 15-14 15M5 19l8-8";
            case "oil": return "M12 3s6 7 6 11a6 6 0 0 1-12 0c0-4 6-11 6-11z";
            case "wrench": return "M15 4a5 5 0 0 0-4.6 6.9L4 17.3 6.7 20l6.4-6.4A5 5 0 0 0 20 9l-3 1-2-2 1-3z";
            case "fuel": return "M5 21V5a2 2 0 0 1 2-2h6a2 2 0 0 1 2 2v16M3 21h14M8 8h4M15 10h2a2 2 0 0 1 2 2v5a1.5 1.5 0 0 0 3 0V9l-3-3";
            case "edit": return "M4 20h4L19 9l-4-4L4 16zM13.5 6.5l4 4";
            case "camera": return "M4 8h4l2-3h4l2 3h4v11H4zM8.5 13a3.5 3.5 0 1 0 7 0a3.5 3.5 0 1 0-7 0";
            case "work": return "M3 8h18v12H3zM9 8V5h6v3M3 13h18";
            case "parking": return "M5 3h14v18H5zM10 17V7h3a3 3 0 0 1 0 6h-3";
            case "download": return "M12 4v11M7 10l5 5 5-5M5 20h14";
            default: return "M5 12a7 7 0 1 0 14 0a7 7 0 1 0-14 0";
        }
    }
}
