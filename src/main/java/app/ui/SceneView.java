/*
 * Shows the current Screen in one View: each draw builds a fresh Scene, reuses or rebuilds a
 * cached background bitmap keyed by the screen's background key, wallpaper key and view size, then
 * lets the screen draw on top in scene coordinates. On animated screens each draw also advances
 * the shared motion state in MapUtils and, while the speed is above zero, posts frameTick to
 * request the next frame. Touches are mapped back into scene coordinates with the cache's offset
 * and scale and matched against regions. A press fires onClick on release inside the same region;
 * a region with onDrag gets the press and every later move.
 */
package app.ui;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lanneno.launcher.MainActivity;

import app.bitmap.Shaders;
import app.functions.Action;
import app.functions.ActionCallback;
import app.functions.SlotCallback;
import app.launcher.delegates.ActivityAction;
import app.maps.MapUtils;
import kotlin.ranges.RangesKt;
import app.obd.ActionTask;
import app.obd.Wallpaper;
import app.panel.ViewPanelHost;
import app.render.BackgroundTask;
import app.render.ShaderBundle;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Draws the current screen over a cached background bitmap, which is rebuilt when the
 * screen's key or the view size changes. Touches are hit-tested against the regions
 * collected during the last draw.
 */

public final class SceneView extends View {
    /**
     * onDraw passes its activity to MainActivity.buildScene on every draw, so the scene is never
     * older than the frame being drawn.
     */
    public final ActivityAction sceneSource;
    public Screen screen;
    /**
     * Lower bound, in ms, on the delay before the next posted frame; the interval chosen from
     * avgFrameMs can lengthen it but never shorten it.
     */
    public long frameMs;

    /**
     * Returning true lets the frame ticker run.
     */
    public Action allowFrames;
    public SlotCallback onMapSlot;

    public final SlotCallback getOnMapSlot() {
        return onMapSlot;
    }

    public final void setOnMapSlot(SlotCallback slot) {
        this.onMapSlot = slot;
    }

    public SceneView(MainActivity activity, ActivityAction sceneSource) {
        super(activity);
        this.sceneSource = sceneSource;
        // The frame ticker is started from onDraw only while invoking this returns Boolean true.
        this.allowFrames = new BackgroundTask(7);
        this.frameMs = 33L;
        // A real key always contains "@" and the view size, so the empty string never matches one
        // and forces a rebuild on the next draw.
        this.lastKey = "";
        this.regions = new ArrayList<>();
        this.frameSink = new ViewPanelHost(this);
        // Clickable so the view receives touch events and can report clicks through performClick.
        setClickable(true);
    }

    public String lastKey;
    public ShaderBundle frameCache;

    public final ArrayList regions;
    public final ViewPanelHost frameSink;

    public final Screen getScreen() {
        return screen;
    }

    public final void setScreen(Screen screen) {
        // Clears the pressed id, pressed region and drag target so a gesture begun on the previous
        // screen neither drives its drag callback nor fires its click.
        this.screen = screen;
        this.pressedId = null;
        this.pressed = null;
        this.dragging = null;
        invalidate();
    }

    public final Action getAllowFrames() {
        return this.allowFrames;
    }

    public final void setAllowFrames(Action action) {
        Intrinsics.checkNotNullParameter(action, "<set-?>");
        this.allowFrames = action;
    }

    /**
     * Minimum delay between animation frames, in ms.
     */
    public final long getFrameMs() {
        return this.frameMs;
    }

    public final void setFrameMs(long j) {
        this.frameMs = j;
    }

    /**
     * While true, onDraw posts no further tick, so at most one frameTick is pending at a time.
     */
    public boolean frameQueued;

    /**
     * pressedId and pressed are set together for a region without onDrag and cleared together on
     * release, cancel, leaving the region, or a screen change.
     */
    public String pressedId;
    public HitRegion pressed;
    /**
     * Set only when the pressed region has onDrag; then pressed stays null, so such a region never
     * fires onClick.
     */
    public HitRegion dragging;
    public final ActionTask frameTick = new ActionTask(8, this);
    public static final int DEFAULT_KIND = 0;

    /** Forces the cached background to be rebuilt. */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.lastKey = "";
    }

    @Override
    public final void onDraw(Canvas c) {
        Intrinsics.checkNotNullParameter(c, "c");
        Screen screen = this.screen;
        // Nothing is drawn before the screen is set or the view has a size; regions keep what the
        // last full draw left in them.
        if (screen == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Scene s = MainActivity.buildScene(this.sceneSource.activity);
        Intrinsics.checkNotNullParameter(s, "s");
        String title = screen.backgroundKey(s);
        String cardKey = "";
        if (screen.getWallpaperLight() != null) {
            cardKey = "|" + Wallpaper.cacheKey();
        }
        // Example: background key "home" on a 1080x720 view gives "home@1080x720"; with a
        // wallpaper it becomes "home|" plus the wallpaper cache key before the "@".
        String key = title + cardKey + "@" + getWidth() + "x" + getHeight();
        if (!Intrinsics.areEqual(key, this.lastKey) || this.frameCache == null) {
            final int width = getWidth();
            final int height = getHeight();
            // Rebuilds the cache only when the key changed or none exists, so a frame that only
            // moves the foreground reuses the same bitmap.
            this.frameCache = Shaders.buildShader(width, height, new BackgroundDrawer(screen, s, width, height, 1));
            this.lastKey = key;
        }
        final ShaderBundle cache = this.frameCache;
        Intrinsics.checkNotNull(cache);

        // The base bitmap is drawn unscaled at the origin; the translate and scale that follow put
        // the screen's scene coordinates onto the view, and onTouchEvent undoes the same
        // transform.
        c.drawBitmap(cache.base, 0.0f, 0.0f, null);
        c.save();
        c.translate(cache.offsetX, cache.offsetY);
        c.scale(cache.scale, cache.scale);
        // Cleared just before the screen draws, so only regions recorded during this draw can be
        // hit.
        this.regions.clear();
        if (screen.isAnimating()) {
            // Eases the motion speed toward the current speed and advances the animation phases.
            final float speed = s.speed;
            long now = SystemClock.elapsedRealtime();
            long last = MapUtils.lastFrameTime;
            // Seconds since the previous animated frame, clamped to 0 to 0.12 so a long pause does
            // not cause a jump: a 50 ms gap gives 0.05, a 500 ms gap gives 0.12, and the first
            // frame, with no previous time, gives 0.
            final float dt = last == 0L ? 0.0f : RangesKt.coerceIn((now - last) / 1000.0f, 0.0f, 0.12f);
            MapUtils.lastFrameTime = now;
            float target = speed < 2.0f ? 0.0f : speed;
            final float previous = MapUtils.speed;
            // Moves a fraction min(1, 2.5 * dt) of the way to the target: from 0 toward 50 with dt
            // 0.04 the fraction is 0.1, giving 5.
            final float eased = previous + (2.5f * dt > 1.0f ? 1.0f : 2.5f * dt) * (target - previous);
            MapUtils.speed = eased;
            // Snaps to exactly zero once nearly stopped, so the speed > 0 checks below end the
            // animation instead of easing forever.
            if (eased < 0.6f && target == 0.0f) {
                MapUtils.speed = 0.0f;
            }
            if (MapUtils.motionEnabled) {
                float bearing = MapUtils.speed;
                if (!(bearing <= 0.0f)) {
                    // Advances at 60 + 7 * speed per second, and wraps by 1e6 to keep the float
                    // from growing without limit.
                    MapUtils.clock += dt * (60.0f + 7.0f * bearing);
                    if (MapUtils.clock > 1.0E6f) {
                        MapUtils.clock -= 1.0E6f;
                    }
                    // Grows by dt * speed / 3.6 and wraps at 1200: speed 36 for 0.1 s adds 1.0.
                    MapUtils.distance = (MapUtils.distance + (dt * (bearing / 3.6f))) % 1200.0f;
                    // Turns at 16 * speed degrees per second, capped at 1100: speed 50 gives 800
                    // per second, speed 80 gives 1100, then wraps into 0 to 360.
                    float nextLongitude = MapUtils.wheelAngle + (dt * (16.0f * bearing > 1100.0f ? 1100.0f : 16.0f * bearing));
                    MapUtils.wheelAngle = nextLongitude;
                    MapUtils.wheelAngle = nextLongitude % 360.0f;
                }
            }
        }
        // Screens read the motion state (and the turn banner) under their own names.
        MapUtils.publish();
        long startNanos = System.nanoTime();
        screen.draw(c, s, this.frameSink);
        float ms = (System.nanoTime() - startNanos) / 1.0E6f;
        // Exponential average with weight 0.1 for the new sample, seeded by the first one: an
        // average of 20 ms and a 30 ms draw give 21 ms.
        this.avgFrameMs = this.avgFrameMs == 0.0f ? ms : (this.avgFrameMs * 0.9f) + (0.1f * ms);
        c.restore();
        // Drawn after restore, so the overlay covers the whole view rather than only the scaled
        // scene area.
        if (s.dim && s.night) {
            c.drawColor(1073741824);
        }
        // Schedules the next frame only while the screen animates, motion is enabled, the eased
        // speed is still above zero, no tick is pending and allowFrames agrees.
        if (screen.isAnimating() && MapUtils.motionEnabled && MapUtils.speed > 0.0f && !this.frameQueued && ((Boolean) this.allowFrames.invoke()).booleanValue()) {
            // Slower screens get longer gaps: an average above 30 ms gives 100, above 18 ms gives
            // 66, otherwise frameMs; with frameMs 33 and an average of 25 the delay is 66.
            final long interval = this.avgFrameMs > 30.0f ? 100L : this.avgFrameMs > 18.0f ? 66L : this.frameMs;
            this.frameQueued = true;
            postDelayed(this.frameTick, Math.max(interval, this.frameMs));
        }
    }

    /** Smoothed time the screen takes to draw, in ms. */
    public float avgFrameMs;

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        final float rawX = e.getX();
        final float rawY = e.getY();
        final ShaderBundle cache = this.frameCache;
        final float[] point;
        if (cache == null) {
            point = new float[]{rawX, rawY};
        } else {
            float scale = cache.scale;
            // Inverts the draw transform: with offsetX 40 and scale 2, a raw x of 240 maps to (240
            // - 40) / 2 = 100; before any cache exists raw coordinates are used as they are.
            point = new float[]{(rawX - cache.offsetX) / scale, (rawY - cache.offsetY) / scale};
        }
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // All press state is cleared before onClick runs, and the click fires only if the
                // release point is still inside the pressed region's bounds.
                final HitRegion releasedRegion = this.pressed;
                this.pressedId = null;
                this.pressed = null;
                this.dragging = null;
                if (releasedRegion != null) {
                    if (releasedRegion.bounds.contains(point[0], point[1])) {
                        super.performClick();
                        Action onClick = releasedRegion.onClick;
                        if (onClick != null) {
                            onClick.invoke();
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag callback gets every move in scene coordinates, even outside the
                // region's bounds, until release or cancel.
                if (this.dragging != null) {
                    ActionCallback cb = this.dragging.onDrag;
                    if (cb != null) {
                        cb.invoke(point[0], point[1]);
                    }
                    invalidate();
                }
                if (this.pressed != null) {
                    // Sliding off a pressed region drops the press for good; sliding back in
                    // before release does not restore it, so no click fires.
                    if (!this.pressed.bounds.contains(point[0], point[1])) {
                        this.pressedId = null;
                        this.pressed = null;
                        invalidate();
                    }
                }
                break;
            // Clears every kind of press without calling onClick or a final onDrag.
            case MotionEvent.ACTION_CANCEL:
                this.pressedId = null;
                this.pressed = null;
                this.dragging = null;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // Topmost region under the touch point wins.
                HitRegion region = null;
                // Searches from the last region added back to the first; with an empty list
                // nothing is hit.
                int i = this.regions.size() - 1;
                if (i >= 0) {
                    while (true) {
                        HitRegion candidate = (HitRegion) this.regions.get(i);
                        if (candidate.bounds.contains(point[0], point[1])) {
                            region = candidate;
                            break;
                        }
                        if (i == 0) {
                            break;
                        }
                        i--;
                    }
                }
                // A region with onDrag starts a drag and receives the press point at once; any
                // other region is only marked pressed until release.
                if (region != null) {
                    ActionCallback downCb = region.onDrag;
                    if (downCb != null) {
                        this.dragging = region;
                        downCb.invoke(point[0], point[1]);
                    } else {
                        this.pressedId = region.id;
                        this.pressed = region;
                    }
                    // Haptic feedback and a redraw happen only when the touch lands on a region.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    invalidate();
                }
                break;
        }

        // Returns true for every event, including a down that hits no region, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }

    @Override
    public final boolean performClick() {
        // Runs the base class's click handling and reports the click as handled.
        super.performClick();
        return true;
    }
}
