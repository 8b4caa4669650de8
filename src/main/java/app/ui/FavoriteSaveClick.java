/*
 * Loads the saved favourites and removes every entry whose URL matches the station. When nothing
 * matched, it puts the station first instead. It then writes at most 40 entries back to shared
 * preferences as JSON. Finally it either reloads the favourites category, if that category is
 * selected, or tells the adapter to redraw. Stations are compared by URL only.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.obd.RadioController;
import app.obd.RadioStation;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Toggles a station in the saved radio favourites. */
public final class FavoriteSaveClick implements View.OnClickListener {
    public final StationPanel owner;
    public final RadioStation station;
    public final StationListAdapter adapter;

    public FavoriteSaveClick(StationPanel stationPanel, RadioStation radioStation, StationListAdapter stationListAdapter) {
        this.owner = stationPanel;
        this.station = radioStation;
        this.adapter = stationListAdapter;
    }

    @Override
    public final void onClick(View view) {
        try {
            StationPanel stationPanel = this.owner;
            Context context = stationPanel.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            RadioStation radioStation = this.station;
            List favorites = RadioController.loadFavorites(context);
            // Edits happen on a new ArrayList, so the list returned by loadFavorites is never
            // modified.
            ArrayList arrayList = new ArrayList<>(favorites);
            // For an empty list getLastIndex is -1, which takes the else branch with kept 0, so an
            // empty favourites list always gains the station.
            int lastIndex = CollectionsKt.getLastIndex(arrayList);
            int kept;
            // Compact the list in place, keeping only stations with a different URL
            if (lastIndex >= 0) {
                int index = 0;
                kept = 0;
                while (true) {
                    Object item = arrayList.get(index);
                    RadioStation existing = (RadioStation) item;
                    // Example: for [X, S, Y], where S has the station's URL, X stays at 0, S is
                    // skipped and Y is moved to slot 1. That leaves [X, Y, Y] with kept 2.
                    if (!existing.url.equals(radioStation.url)) {
                        if (kept != index) {
                            arrayList.set(kept, item);
                        }
                        kept++;
                    }
                    if (index == lastIndex) {
                        break;
                    }
                    index++;
                }
            } else {
                kept = 0;
            }
            // Kept equals the size only when no entry matched, so this test chooses between
            // removal and insertion. Every entry with a matching URL is removed, duplicates
            // included.
            if (kept < arrayList.size()) {
                // The station was a favourite: drop the leftover tail
                int last = CollectionsKt.getLastIndex(arrayList);
                if (kept <= last) {
                    while (true) {
                        // Removing from the end down to kept trims the stale tail, turning [X, Y,
                        // Y] into [X, Y], without shifting any remaining element.
                        arrayList.remove(last);
                        if (last == kept) {
                            break;
                        }
                        last--;
                    }
                }
            } else {
                // New favourites go to the front, so when the list exceeds 40 entries it is the
                // oldest ones at the end that fall outside the saved range.
                arrayList.add(0, radioStation);
            }
            JSONArray jSONArray = new JSONArray();
            // Only the first 40 entries are serialized, and anything beyond them is lost on save.
            for (RadioStation favorite : (List<RadioStation>) CollectionsKt.take(arrayList, 40)) {
                // Each station is stored under the short keys u, n, url, t, c, b and l, and
                // whatever reads radioFavs must use the same keys.
                JSONObject jSONObject = new JSONObject().put("u", favorite.uuid).put("n", favorite.name).put("url", favorite.url)
                        .put("t", favorite.tags).put("c", favorite.country).put("b", favorite.bitrate).put("l", favorite.favicon);
                Intrinsics.checkNotNullExpressionValue(jSONObject, "put(...)");
                jSONArray.put(jSONObject);
            }
            // Mode 0 is MODE_PRIVATE. Apply writes the change asynchronously and does not report
            // errors.
            context.getSharedPreferences("lanneno", 0).edit().putString("radioFavs", jSONArray.toString()).apply();
            // Reselecting the favourites category rebuilds its list from the new data. Other
            // categories only need their rows redrawn.
            if (Intrinsics.areEqual(stationPanel.selectedCategory, "fav")) {
                stationPanel.selectCategory("fav");
            } else {
                this.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchanged as an unchecked exception rather than
            // being wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring or wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown as it is.
        // The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
