package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;

/**
 * Draws the car picture for a CarSpec. The art is a placeholder: a side view built from shapes
 * (front to the right), split into the three layers that CardRenderer.drawCard paints and lights.
 * The picture is 720 units wide and 256 tall, the car standing on the floor at 244.48; a board
 * adds the floor's reflection below, to 320.
 */
public final class CarRenderer {
    private CarRenderer() {
    }

    private static final float UNITS = 720.0f;
    private static final float GROUND = 244.48f;
    /** The outline is 84% of the width, centred at 47%. */
    private static final float OUTLINE_W = 0.84f * UNITS;
    private static final float OUTLINE_X = 0.47f * UNITS - OUTLINE_W / 2;
    /** Wheel radius as a fraction of the outline's width, and the wheels' centres across it. */
    private static final float WHEEL_R = 0.075f;
    private static final float[] WHEEL_X = {0.18f, 0.81f};
    /** The placeholder's own paint. */
    public static final int ORIGINAL_PAINT = -3551530;

    /** Renders the car px pixels wide. */
    public static Bitmap renderCar(CarSpec car, int px) {
        int w = Math.max(1, px);
        float u = w / UNITS;
        int bodyH = Math.max(1, Math.round(256.0f * u));
        float[] shape = shape(car.body);
        CarMetrics metrics = metrics(car.carId, shape);
        Bitmap[] layers = layers(shape, w, bodyH, u);
        // Keys the shared tint cache by car, so two cars of one size never share a tinted layer.
        CardRenderer.tintCarId = car.carId;
        CardRenderer.tintBody = car.body;
        Bitmap picture = Bitmap.createBitmap(w, bodyH, Bitmap.Config.ARGB_8888);
        CardRenderer.drawCard(new Canvas(picture), car, metrics, layers, new RectF(0.0f, 0.0f, w, bodyH));
        for (Bitmap layer : layers) {
            layer.recycle();
        }
        if (!car.board) {
            return picture;
        }
        Bitmap out = Bitmap.createBitmap(w, Math.max(bodyH, Math.round(320.0f * u)), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawBitmap(picture, 0.0f, 0.0f, null);
        // The reflection: the picture mirrored at the floor line, fading out downwards.
        float ground = GROUND * u;
        int layer = c.saveLayer(0.0f, ground, w, out.getHeight(), null);
        c.save();
        c.scale(1.0f, -1.0f, 0.0f, ground);
        Paint faint = new Paint(Paint.FILTER_BITMAP_FLAG);
        faint.setAlpha(90);
        c.drawBitmap(picture, 0.0f, 0.0f, faint);
        c.restore();
        Paint fade = CardRenderer.dstInPaint;
        fade.setShader(new LinearGradient(0.0f, ground, 0.0f, out.getHeight(), 0xFF000000, 0x00000000, Shader.TileMode.CLAMP));
        c.drawRect(0.0f, ground, w, out.getHeight(), fade);
        fade.setShader(null);
        c.restoreToCount(layer);
        picture.recycle();
        return out;
    }

    /** Outline height over width, and where the roof starts and ends across it, per body type. */
    private static float[] shape(String body) {
        if ("tall".equals(body)) {
            return new float[]{0.39f, 0.14f, 0.76f};
        }
        if ("crossover".equals(body)) {
            return new float[]{0.34f, 0.22f, 0.70f};
        }
        return new float[]{0.30f, 0.24f, 0.66f};
    }

    /** The car's metrics, kept in CardRenderer.cache (which the garage and the wheels read). */
    private static CarMetrics metrics(String carId, float[] shape) {
        CarMetrics known = CardRenderer.cache.get(carId);
        if (known != null) {
            return known;
        }
        float aspect = shape[0];
        float outlineH = aspect * OUTLINE_W;
        float top = GROUND - outlineH;
        ArrayList<float[]> wheels = new ArrayList<>();
        float cy = 1.0f - WHEEL_R / aspect;
        for (float x : WHEEL_X) {
            wheels.add(new float[]{x, cy, WHEEL_R, WHEEL_R});
        }
        CarMetrics metrics = new CarMetrics(ORIGINAL_PAINT,
                (OUTLINE_X + 0.975f * OUTLINE_W) / UNITS, (top + 0.52f * outlineH) / 256.0f,
                (OUTLINE_X + 0.012f * OUTLINE_W) / UNITS, (top + 0.55f * outlineH) / 256.0f,
                aspect, wheels);
        CardRenderer.cache.put(carId, metrics);
        return metrics;
    }

    /** The base picture, the paintable body in grey (detail) and the finish's highlights. */
    private static Bitmap[] layers(float[] shape, int w, int h, float u) {
        float outlineH = shape[0] * OUTLINE_W;
        float top = GROUND - outlineH;
        float rs = shape[1];
        float re = shape[2];
        // Shapes are written in fractions of the outline and mapped to pixels.
        Matrix toPx = new Matrix();
        toPx.setScale(OUTLINE_W * u, outlineH * u);
        toPx.postTranslate(OUTLINE_X * u, top * u);
        Path body = polygon(toPx, 0.015f, 0.88f, 0.0f, 0.56f, 0.05f, 0.44f, rs - 0.1f, 0.40f, rs, 0.03f,
                re, 0.02f, re + 0.13f, 0.40f, 0.95f, 0.46f, 1.0f, 0.58f, 0.985f, 0.88f);
        Path windows = polygon(toPx, rs - 0.06f, 0.40f, rs + 0.02f, 0.08f, re - 0.01f, 0.07f, re + 0.10f, 0.40f);
        float pillar = (rs + re) / 2 + 0.02f;
        windows.op(polygon(toPx, pillar - 0.012f, 0.0f, pillar + 0.012f, 0.0f, pillar + 0.012f, 0.5f, pillar - 0.012f, 0.5f), Path.Op.DIFFERENCE);
        Path head = polygon(toPx, 0.955f, 0.47f, 0.995f, 0.50f, 0.99f, 0.56f, 0.95f, 0.54f);
        Path tail = polygon(toPx, 0.0f, 0.50f, 0.03f, 0.50f, 0.03f, 0.60f, 0.003f, 0.60f);
        float r = WHEEL_R * OUTLINE_W * u;
        float cy = GROUND * u - r;
        for (float x : WHEEL_X) {
            Path arch = new Path();
            arch.addCircle((OUTLINE_X + x * OUTLINE_W) * u, cy, 1.16f * r, Path.Direction.CW);
            body.op(arch, Path.Op.DIFFERENCE);
        }
        Path paintable = new Path(body);
        paintable.op(windows, Path.Op.DIFFERENCE);
        paintable.op(head, Path.Op.DIFFERENCE);
        paintable.op(tail, Path.Op.DIFFERENCE);
        float shoulder = (top + 0.42f * outlineH) * u;
        float sill = (top + 0.88f * outlineH) * u;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap base = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(base);
        for (float x : WHEEL_X) {
            drawWheel(c, p, (OUTLINE_X + x * OUTLINE_W) * u, cy, r);
        }
        p.setShader(new LinearGradient(0.0f, shoulder, 0.0f, sill, ORIGINAL_PAINT, 0xFF8A9099, Shader.TileMode.CLAMP));
        c.drawPath(body, p);
        p.setShader(new LinearGradient(0.0f, top * u, 0.0f, shoulder, 0xFF3A4658, 0xFF141A24, Shader.TileMode.CLAMP));
        c.drawPath(windows, p);
        p.setShader(null);
        p.setColor(0xFFF2F6FA);
        c.drawPath(head, p);
        p.setColor(0xFFD0302F);
        c.drawPath(tail, p);

        Bitmap detail = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        p.setShader(new LinearGradient(0.0f, shoulder, 0.0f, sill, 0xFFEDEDED, 0xFF8C8C8C, Shader.TileMode.CLAMP));
        new Canvas(detail).drawPath(paintable, p);

        Bitmap finish = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A bright band along the shoulder, fading towards the sill.
        p.setShader(new LinearGradient(0.0f, shoulder, 0.0f, shoulder + (sill - shoulder) * 0.5f, 0x99FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        new Canvas(finish).drawPath(paintable, p);
        p.setShader(null);
        return new Bitmap[]{base, detail, finish};
    }

    /** Tyre, rim and five spokes, so a turning wheel shows. */
    private static void drawWheel(Canvas c, Paint p, float cx, float cy, float r) {
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFF15181D);
        c.drawCircle(cx, cy, r, p);
        p.setColor(0xFF8A9099);
        c.drawCircle(cx, cy, 0.7f * r, p);
        p.setColor(0xFF4A5058);
        p.setStrokeWidth(0.1f * r);
        for (int i = 0; i < 5; i++) {
            double a = Math.toRadians(i * 72.0);
            c.drawLine(cx, cy, cx + (float) Math.cos(a) * 0.66f * r, cy + (float) Math.sin(a) * 0.66f * r, p);
        }
        p.setColor(0xFF15181D);
        c.drawCircle(cx, cy, 0.18f * r, p);
    }

    private static Path polygon(Matrix toPx, float... xy) {
        Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        path.close();
        path.transform(toPx);
        return path;
    }
}
