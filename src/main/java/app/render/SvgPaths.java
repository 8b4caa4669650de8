package app.render;

import android.graphics.Path;

/** SVG path data to a Path: PathParser.parsePath under another name (the Path is shared). */
public final class SvgPaths {
    private SvgPaths() {
    }

    public static Path parse(String d) {
        return PathParser.parsePath(d);
    }
}
