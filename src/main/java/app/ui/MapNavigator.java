package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.functions.SlotCallback;
import app.launcher.delegates.ListCallback;
import app.launcher.delegates.MultiTask;
import app.launcher.delegates.RouteListener;
import app.obd.GeocodeTask;
import app.obd.GoogleMapImpl;
import app.obd.NavGuidance;
import app.obd.PlaceResult;
import app.obd.PlaceSearch;
import app.obd.PlaybackTracker;
import app.obd.RoutePath;
import app.obd.RouteLookupTask;
import app.obd.SpeechManager;
import app.obd.Strings;

import com.lanneno.launcher.MainActivity;

import kotlin.Unit;

import launcher.map.MapFragmentView;

import org.json.JSONObject;

import java.util.List;

/**
 * The map screen and navigation behind MainActivity's map commands: the map under MapOverlayView,
 * place search and nearby search with their result lists, route preview, start and cancel, the
 * saved home and work places, and, on each GPS fix, guidance progress and the maps following the
 * car. It also serves the home map card (SceneView.onMapSlot) from a hidden map of the card's size
 * behind the stage, and hears NavGuidance's route changes for both maps.
 */
public final class MapNavigator implements RouteListener, SlotCallback {
    public final MainActivity activity;
    /** The map screen's map, under the overlay; made on first openMaps. */
    public MapFragmentView mapView;
    public GoogleMapImpl map;
    /** The home card's hidden map, one per style and size. */
    public GoogleMapImpl cardMap;
    private int cardWidth, cardHeight;
    private boolean cardPending, cardUnavailable;

    public MapNavigator(MainActivity activity) {
        this.activity = activity;
        PlaceSearch.INSTANCE.setAppContext(activity.getApplicationContext());
        PlaceSearch.INSTANCE.setStore(activity.prefs);
        NavGuidance.INSTANCE.setListener(this);
        activity.sceneView.setOnMapSlot(this);
    }

    /* ---------- the map screen ---------- */

    public void openMaps() {
        if (mapView == null) {
            mapView = new MapFragmentView(activity);
            activity.root.addView(mapView, activity.root.indexOfChild(activity.mapOverlay), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            map = new GoogleMapImpl(activity, mapView, null);
            map.applyRoute(NavGuidance.route);
        }
        mapView.setVisibility(View.VISIBLE);
        activity.mapOverlay.setVisibility(View.VISIBLE);
        map.start();
        map.refresh();
        activity.mapOverlay.invalidate();
    }

    public void closeMap() {
        if (mapView != null) {
            mapView.setVisibility(View.GONE);
            map.stop();
        }
    }

    /** Whether the map screen's camera follows the car (otherwise the overlay offers recenter). */
    public boolean following() {
        return map == null || (map.trackingEnabled && map.pendingRefresh);
    }

    public void zoom(int dir) {
        if (map != null) {
            map.zoomBy(dir);
        }
    }

    public void recenter() {
        if (map != null) {
            map.trackingEnabled = true;
            map.pendingRefresh = true;
            map.refresh();
        }
        activity.mapOverlay.invalidate();
    }

    public void toggleMute() {
        SpeechManager.langRequired = !SpeechManager.langRequired;
        activity.mapOverlay.invalidate();
    }

    /* ---------- places ---------- */

    /** Asks for a place by name; purpose "home" or "work" saves the pick as that place. */
    public void search(final String purpose) {
        final PopupDialog dialog = new PopupDialog(activity);
        dialog.setTitle(Strings.translate(purpose == null ? "Search a place or address"
                : purpose.equals("home") ? "Set your home address" : "Set your work address"));
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setTextColor(0xfff1f5f9);
        input.setHintTextColor(0xff94a3b8);
        input.setHint(Strings.translate("Place, address or category"));
        input.setOnEditorActionListener(new SearchSubmitListener(dialog));
        dialog.inputField = input;
        dialog.addNeutralItem(Strings.translate("Cancel"), (d, i) -> Unit.INSTANCE);
        dialog.addPrimaryItem(Strings.translate("Search"), (d, i) -> {
            final String query = input.getText().toString().trim();
            if (query.length() > 0) {
                double[] pos = position();
                PlaceSearch.INSTANCE.searchPlacesAsync(query, pos[0], pos[1], list -> {
                    showResults(query, list, purpose);
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    /** Places of a kind ("fuel", "parking", ...) around the car, from the place search. */
    public void nearby(final String query) {
        openMaps();
        double[] pos = position();
        // GeocodeTask takes the point as (longitude, latitude) in this mode.
        ListCallback callback = list -> showResults(query, list, null);
        PlaceSearch.executor.execute(new GeocodeTask(query, pos[1], pos[0], callback, 1));
    }

    /** The results to pick from; null (the search failed) and none found each say so. */
    public void showResults(String query, final List list, final String purpose) {
        PopupDialog dialog = new PopupDialog(activity);
        if (list == null || list.isEmpty()) {
            dialog.setTitle(Strings.translate(list == null ? "Search failed" : "No places found"));
            dialog.setMessage(list == null
                    ? Strings.translate("The place search could not be reached. Try again later.")
                    : Strings.format("Nothing matched \u201c%s\u201d.", query));
            dialog.addPrimaryItem(Strings.translate("OK"), (d, i) -> Unit.INSTANCE);
            dialog.show();
            return;
        }
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            PlaceResult p = (PlaceResult) list.get(i);
            rows[i] = p.name + " \u00b7 " + NavGuidance.formatDistance(p.distance);
        }
        dialog.setTitle(query);
        dialog.setOptions(rows, (d, i) -> {
            choose((PlaceResult) list.get(i), purpose);
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    /** A picked place: saved as home or work when asked for, then previewed. */
    public void choose(PlaceResult place, String purpose) {
        if (purpose != null) {
            try {
                app.launcher.delegates.Strings.putString(activity.prefs.prefs, purpose, new JSONObject().put("n", place.name)
                        .put("a", place.address).put("la", place.latitude).put("lo", place.longitude).toString());
            } catch (org.json.JSONException ignored) {
            }
            activity.requestRedraw();
        }
        preview(place);
    }

    /** Home or work: its route, or the search to set it when it is not set yet. */
    public void savedPlace(String key) {
        PlaceResult place = null;
        try {
            String stored = activity.prefs.prefs.getString(key, "");
            if (stored != null && stored.length() > 0) {
                JSONObject o = new JSONObject(stored);
                place = new PlaceResult(o.getString("n"), o.optString("a"), o.getDouble("la"), o.getDouble("lo"));
            }
        } catch (org.json.JSONException ignored) {
        }
        if (place == null) {
            search(key);
        } else {
            preview(place);
        }
    }

    public void recent(int index) {
        List<PlaceResult> recents = PlaceSearch.loadRecents();
        if (index >= 0 && index < recents.size()) {
            preview(recents.get(index));
        }
    }

    /* ---------- routes ---------- */

    /** Shows the map and asks the routing server for the way to place (state routing, then preview). */
    public void preview(PlaceResult place) {
        openMaps();
        if (!"idle".equals(NavGuidance.state)) {
            NavGuidance.INSTANCE.reset();
        }
        NavGuidance.destination = place;
        NavGuidance.state = "routing";
        map.trackingEnabled = false;
        activity.mapOverlay.invalidate();
        NavGuidance.INSTANCE.getExecutor().execute(new RouteLookupTask(position(), place, PlaybackTracker.bearing));
    }

    public void start() {
        if (!"preview".equals(NavGuidance.state) || NavGuidance.route == null) {
            return;
        }
        NavGuidance.INSTANCE.startRoute();
        if (map != null) {
            recenter();
        }
        activity.mapOverlay.invalidate();
    }

    public void cancel() {
        NavGuidance.INSTANCE.reset();
        activity.mapOverlay.invalidate();
    }

    /** The destination in the maps app, by intent; the plain geo: form where that app is missing. */
    public void openInMapsApp() {
        PlaceResult d = NavGuidance.destination;
        if (d == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + d.latitude + "," + d.longitude))
                .setPackage("com.google.android.apps.maps").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + d.latitude + "," + d.longitude
                        + "?q=" + d.latitude + "," + d.longitude + "(" + Uri.encode(d.name) + ")")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /** A new route adopted while guiding: both maps draw it. */
    @Override
    public void onResult(RoutePath route) {
        onRouteChanged(route);
    }

    /** The route changed (null: guidance ended or no route was found). */
    @Override
    public void onRouteChanged(RoutePath route) {
        if (map != null) {
            if (route == null) {
                map.trackingEnabled = true;
                map.pendingRefresh = true;
            }
            map.applyRoute(route);
            map.refresh();
        }
        if (cardMap != null) {
            cardMap.applyRoute(route);
        }
        activity.mapOverlay.postInvalidate();
    }

    /* ---------- GPS fixes and the home card ---------- */

    /** Each fix: guidance progress while a route runs, and the maps follow the car. */
    public void onFix() {
        if ("active".equals(NavGuidance.state)) {
            NavGuidance.INSTANCE.updateProgress(PlaybackTracker.latitude, PlaybackTracker.longitude);
        }
        if (map != null && mapView.getVisibility() == View.VISIBLE) {
            map.refresh();
        }
        if (cardMap != null) {
            cardMap.refreshIfMoved();
        }
    }

    /**
     * The card asks for a map of this style and pixel size (every frame it is drawn). A new style
     * or size replaces the hidden map; with no maps host there is none and the card draws its own.
     */
    @Override
    public void onSlot(final String style, final int width, final int height, boolean ready, float anchorY) {
        if (cardUnavailable || cardPending || width <= 0 || height <= 0
                || (cardMap != null && style.equals(cardMap.cardStyle) && width == cardWidth && height == cardHeight)) {
            return;
        }
        // Views are not added while the stage draws.
        cardPending = true;
        activity.handler.post(() -> {
            cardPending = false;
            if (cardMap != null) {
                new MultiTask(cardMap, cardMap.cardStyle, 2).run();
            }
            MapFragmentView v = new MapFragmentView(activity);
            activity.root.addView(v, 0, new FrameLayout.LayoutParams(width, height));
            cardWidth = width;
            cardHeight = height;
            cardMap = new GoogleMapImpl(activity, v, style);
            cardMap.zoom = 15f;
            cardMap.applyRoute(NavGuidance.route);
            if (!cardMap.start()) {
                cardUnavailable = true;
                activity.root.removeView(v);
                cardMap = null;
            }
        });
    }

    /** The car's position: the last fix moved on, or the saved one before any fix. */
    public double[] position() {
        if (PlaybackTracker.lastFixTime > 0L) {
            return PlaybackTracker.estimatePosition();
        }
        return new double[]{activity.speedTracker.latitude, activity.speedTracker.longitude};
    }
}
