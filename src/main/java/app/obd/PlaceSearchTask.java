/*
 * Searches places by name around a point and posts a BackgroundTask carrying the callback, the
 * result list after PlaceSearch.filterNearest, and a success flag to PlaceSearch.handler. The
 * platform Geocoder is tried first with a bounded search. When that yields fewer than three hits,
 * an extra unbounded search with the country name appended follows, and each hit becomes a
 * PlaceResult. A web query through PlaceSearch.queryPlaces tops the list up whenever fewer than
 * three results exist.
 */
package app.obd;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class PlaceSearchTask implements Runnable {
    @NotNull public final Context context;
    @NotNull public final String query;
    public final double latitude;
    public final double longitude;
    @NotNull public final functions.Callback1 callback;

    public PlaceSearchTask(@NotNull Context context, @NotNull String query,
                           double latitude, double longitude,
                           @NotNull functions.Callback1 callback) {
        this.context = context;
        this.query = query;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            double lat = latitude;
            double lng = longitude;

            // Half-size in degrees of the box given to the first Geocoder search; at lat 7.0, lng
            // 80.0 it spans 6.4 to 7.6 and 79.4 to 80.6.
            double latR = 0.6;
            double lngR = 0.6;

            List<PlaceResult> results = new ArrayList<>();
            // Stays true unless the web query is needed, returns null and nothing came from the
            // Geocoder; it is passed into the BackgroundTask with the list.
            Ref.BooleanRef searchOk = new Ref.BooleanRef();
            searchOk.element = true;

            try {
                if (Geocoder.isPresent()) {
                    Geocoder geo = new Geocoder(context, Locale.getDefault());

                    List<Address> nativeResults;
                    List fromName;
                    // A null answer is treated like an empty list, so the size check and merge
                    // below need no null tests.
                    nativeResults = geo.getFromLocationName(query, 6,
                            lat - latR, lng - lngR, lat + latR, lng + lngR);
                    if (nativeResults != null) {
                        fromName = nativeResults;
                    } else {
                        fromName = CollectionsKt.emptyList();
                    }

                    List withRegion = CollectionsKt.emptyList();
                    // The second search has no bounds, and its hits are appended after the bounded
                    // ones without removing duplicates.
                    if (fromName.size() < 3) {
                        List<Address> more = geo.getFromLocationName(query + ", Sri Lanka", 6);
                        if (more != null) withRegion = more;
                    }

                    List<Address> merged = CollectionsKt.plus(fromName, withRegion);

                    for (Address addr : merged) {
                        String nameValue = addr.getFeatureName();
                        String finalName;
                        // A null, blank or all-digit feature name, such as "221", is replaced by
                        // the query text; isBlank runs first, so the digit loop never sees an
                        // empty name.
                        if (nameValue != null) {
                            if (StringsKt.isBlank(nameValue)) {
                                finalName = query;
                            } else {
                                // a name made only of digits is replaced by the query
                                boolean isOnlyNumbers = true;
                                for (int i = 0; i < nameValue.length(); i++) {
                                    if (!Character.isDigit(nameValue.charAt(i))) {
                                        isOnlyNumbers = false;
                                        break;
                                    }
                                }

                                if (isOnlyNumbers) {
                                    finalName = query;
                                } else {
                                    finalName = nameValue;
                                }
                            }
                        } else {
                            finalName = query;
                        }

                        // getMaxAddressLineIndex gives -1 when there are no lines, making the
                        // range empty and the address text an empty string.
                        IntRange lineIndexes = new IntRange(0, addr.getMaxAddressLineIndex());
                        List<String> lines = new ArrayList<>();

                        Iterator iter = lineIndexes.iterator();
                        while (iter.hasNext()) {
                            String lineVal = addr.getAddressLine((Integer) iter.next());
                            if (lineVal != null) {
                                lines.add(lineVal);
                            }
                        }

                        String addrStr = CollectionsKt.joinToString(lines, ", ", "", "", -1, "...", null);

                        results.add(new PlaceResult(finalName, addrStr, addr.getLatitude(), addr.getLongitude()));
                    }
                }
            } catch (Exception ignored) {}

            // A Geocoder failure keeps whatever results were collected before it was thrown.
            // The web query runs only with fewer than 3 results. Its box is 0.8 degrees to each
            // side in (lng, lat, lng, lat) order, limited to country code lk.
            if (results.size() < 3) {
                String viewbox = "q=" + URLEncoder.encode(query, "UTF-8")
                        + "&viewbox=" + (lng - 0.8) + "," + (lat + 0.8)
                        + "," + (lng + 0.8) + "," + (lat - 0.8)
                        + "&countrycodes=lk";
                List<PlaceResult> osmPlaces = PlaceSearch.queryPlaces(viewbox);
                // A null from the web query marks failure only when the Geocoder produced nothing,
                // so partial results still count as a successful search.
                if (osmPlaces == null) {
                    searchOk.element = !results.isEmpty();
                } else {
                    results.addAll(osmPlaces);
                }
            }

            // Geocoder and web results are combined before this call, so both kinds go through the
            // same filtering.
            List<PlaceResult> sorted = PlaceSearch.filterNearest(results, lat, lng);
            PlaceSearch.handler.post(new BackgroundTask(callback, sorted, searchOk, 1));
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as UnsupportedEncodingException from
            // URLEncoder.encode without declaring them on run.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
