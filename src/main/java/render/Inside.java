package render;

import java.util.Map;

import app.render.CarMetrics;

/** The cars' metrics by car id: app.render.CardRenderer.cache, typed for the garage. */
public final class Inside {
    private Inside() {
    }

    @SuppressWarnings("unchecked")
    public static final Map<String, CarMetrics> carBitmaps = app.render.CardRenderer.cache;
}
