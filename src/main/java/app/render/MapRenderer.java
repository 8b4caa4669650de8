/*
 * Paints a fixed stylised city map onto a Canvas in one pass, in the colours of a MapTheme. Layers
 * go down back to front (background, block shadow, blocks and outlines, water, parks, roads,
 * route, markers, rotated labels), so each later layer covers the earlier ones. The block grid
 * comes from BackgroundTask(0) through a lazy value built once; the other shapes are parsed from
 * SVG-style path strings on each call. The shared static paints are reconfigured layer by layer,
 * and the dash effect on linePaint is removed right after its one use.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.obd.LruMap;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class MapRenderer {

    /**
     * Thirteen colors in constructor order. drawMap reads them through MapTheme's named fields,
     * so the argument order decides which map element each color paints.
     */
    public static final MapTheme nightTheme =
            new MapTheme(
                    -16050648,
                    -14996926,
                    -15523526,
                    -16182750,
                    261399480,
                    -16379873,
                    -15848916,
                    -14008478,
                    -15326150,
                    -14494738,
                    -8615007,
                    -13413766,
                    -12877066);

    /**
     * Arguments follow the same constructor order as nightTheme.
     */
    public static final MapTheme lightTheme =
            new MapTheme(
                    -1117192,
                    -1,
                    -1248778,
                    -2892569,
                    135206698,
                    -4201744,
                    -2887973,
                    -1,
                    -2760983,
                    -16215630,
                    -10193781,
                    -10776664,
                    -14326805);

    public static final MapTheme darkTheme =
            new MapTheme(
                    -16579060,
                    -15853011,
                    -16116700,
                    -16645111,
                    690148334,
                    -16645110,
                    -16443622,
                    -15321510,
                    -16116186,
                    -14494738,
                    -11568728,
                    -14796193,
                    -12877066);

    public static final LruMap cardCache =
            new LruMap(8, 0.75F, true, 1);

    /**
     * BackgroundTask(0) runs on the first getValue; every later drawMap reuses that Path.
     */
    public static final Lazy cityGrid =
            LazyKt.lazy(new BackgroundTask(0));

    public static final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Round caps and joins keep thick roads and route bends rounded.
     */
    public static final Paint linePaint;

    static {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        linePaint = p;
    }

    public static final Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static void drawMarker(Canvas c, float x, float y, int color, String l) {
        // A 13-radius disc with a 2-wide white ring whose stroke straddles the disc edge.
        DrawUtils.drawDot(c, x, y, 13, color);
        DrawUtils.drawRing(x, y, 13, 2, -0x1, c);

        // The label F becomes the fuel icon; any other label is centred text with its baseline 5
        // below the centre and zero spacing (mask 256).
        if (l.equals("F")) {
            Icons.drawIcon(c, "fuel", x, y, 15, -0x1, 2.2F);
        } else {
            DrawUtils.drawLabelDefaults(
                    DrawUtils.INSTANCE,
                    c,
                    l,
                    x,
                    y + 5,
                    13,
                    -0x1,
                    FontLoader.displayWeight(800),
                    Paint.Align.CENTER,
                    0.0F,
                    256
            );
        }
    }

    public static void drawRotatedLabel(Canvas c, String s, float x, float y, float deg, int color, float size, boolean italic) {
        // Translate then rotate so the text starts at (x, y) and runs along deg; at -90 it reads
        // bottom to top. Skew -0.2 slants it for italic and is reset because textPaint is shared
        // and drawLabel leaves skew alone; restore undoes the transform.
        c.save();
        c.translate(x, y);
        c.rotate(deg);
        DrawUtils.textPaint.setTextSkewX(italic ? -0.2F : 0.0F);
        DrawUtils.drawLabel(c, s, 0.0F, 0.0F, size, color, FontLoader.displayWeight(700), Paint.Align.LEFT, 0.15F);
        DrawUtils.textPaint.setTextSkewX(0.0F);
        c.restore();
    }

    public static void drawMap(Canvas c, MapTheme th, float worldOffY) {
        c.drawColor(th.background);
        bgPaint.setShader(null);
        c.save();
        // Only the shadow copy is shifted by worldOffY; the blocks are then drawn unshifted over
        // it, so the shadow shows only where the offset moves it past a block.
        c.translate(0.0F, worldOffY);
        bgPaint.setColor(th.blockShadow);
        c.drawPath((Path) cityGrid.getValue(), bgPaint);
        c.restore();
        bgPaint.setColor(th.blockColor);
        c.drawPath((Path) cityGrid.getValue(), bgPaint);
        linePaint.setColor(th.blockOutline);
        linePaint.setStrokeWidth(1.0F);
        c.drawPath((Path) cityGrid.getValue(), linePaint);
        
        Path ocean = PathParser.parsePath(
                "M-200 -200 L120 -200 L120 0 C100 120 140 220 110 330 C90 420 130 520 100 600 L100 800 L-200 800 Z");
        bgPaint.setColor(th.waterColor);
        c.drawPath(ocean, bgPaint);
        Path park1 = PathParser.parsePath(
                "M260 60 C310 40 350 70 340 120 C330 170 270 180 245 140 C228 112 232 74 260 60 Z");
        bgPaint.setColor(th.parkColor);
        c.drawPath(park1, bgPaint);
        Path park2 = PathParser.parsePath(
                "M470 430 C540 410 600 440 590 500 C580 550 500 560 470 520 C450 492 448 444 470 430 Z");
        c.drawPath(park2, bgPaint);
        Path arterials = PathParser.parsePath(
                "M175 800 C190 470 150 300 190 -200 " +
                        "M400 800 L400 -200 " +
                        "M-200 300 L1000 300 " +
                        "M560 800 C570 420 520 200 600 -200 " +
                        "M200 560 L1000 200");
        // A 20-wide casing under a 15-wide road leaves a 2.5-unit edge on each side.
        linePaint.setColor(th.roadCasing);
        linePaint.setStrokeWidth(20.0F);
        c.drawPath(arterials, linePaint);
        linePaint.setColor(th.roadColor);
        linePaint.setStrokeWidth(15.0F);
        c.drawPath(arterials, linePaint);
        Path route = PathParser.parsePath("M400 800 L400 300 L640 300 L640 110");
        // The route goes down as halos 34 and 20 wide at alpha 0.18 and 0.35, then a 9-wide core,
        // then 2-wide dashes (2 on, 14 off) along its centre.
        int rc = th.routeColor;
        linePaint.setColor(DrawUtils.withAlpha(rc, 0.18F));
        linePaint.setStrokeWidth(34.0F);
        c.drawPath(route, linePaint);
        linePaint.setColor(DrawUtils.withAlpha(rc, 0.35F));
        linePaint.setStrokeWidth(20.0F);
        c.drawPath(route, linePaint);
        linePaint.setColor(rc);
        linePaint.setStrokeWidth(9.0F);
        c.drawPath(route, linePaint);
        linePaint.setColor(-1929379841);
        linePaint.setStrokeWidth(2.0F);
        linePaint.setPathEffect(new DashPathEffect(new float[]{2, 14}, 0.0F));
        c.drawPath(route, linePaint);
        linePaint.setPathEffect(null);
        linePaint.setColor(-680437);
        linePaint.setStrokeWidth(9.0F);
        // A fixed-colour 9-wide stroke over the first 100 units of the route's last leg, which
        // runs from (640, 300) to (640, 110).
        c.drawLine(640.0F, 300.0F, 640.0F, 200.0F, linePaint);
        drawMarker(c, 300.0F, 232.0F, th.markerColor, "P");
        drawMarker(c, 520.0F, 386.0F, -16215630, "F");
        // Destination at the route's end: a halo of radius 16 at alpha 0.3, a core of radius 8 and
        // a white ring.
        DrawUtils.drawDot(c, 640.0F, 110.0F, 16, DrawUtils.withAlpha(rc, 0.3F));
        DrawUtils.drawDot(c, 640.0F, 110.0F, 8, rc);
        DrawUtils.drawRing(640.0F, 110.0F, 8, 3, -0x1, c);
        drawRotatedLabel(c, "GALLE RD", 166.0F, 230.0F, -87.0F, th.roadLabel, 13.0F, false);
        drawRotatedLabel(c, "DUPLICATION RD", 552.0F, 520.0F, -85.0F, th.roadLabel, 13.0F, false);
        drawRotatedLabel(c, "INDIAN OCEAN", 52.0F, 470.0F, -90.0F, th.waterLabel, 12.0F, true);
    }
}
