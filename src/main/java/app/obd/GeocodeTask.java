/*
 * Turns a point into a short address or into a list of nearby places, and posts the answer to
 * PlaceSearch.handler wrapped in a MultiTask. With mode 0 it reverse-geocodes the point with the
 * platform Geocoder and joins a few address parts for an AddressCallback. With any other mode it
 * URL-encodes the query text and asks PlaceSearch.queryPlaces for up to 12 places in a small box
 * around the point. Those places go through PlaceSearch.filterNearest and then to a ListCallback.
 * What input, the two coordinates and callback's type mean depends on mode.
 */
package app.obd;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import app.launcher.delegates.AddressCallback;
import app.launcher.delegates.ListCallback;
import app.launcher.delegates.MultiTask;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Mode 0 turns a point into a short address with the platform Geocoder;
 * any other mode searches places matching a query around a point.
 */
public final class GeocodeTask implements Runnable {
    public final int mode;
    /**
     * A Context when mode is 0, otherwise the query String; a wrong type ends run with a
     * ClassCastException.
     */
    public final Object input;
    public final double latitude;
    public final double longitude;
    public final functions.Callback1 callback;

    public GeocodeTask(Object input, double latitude, double longitude,
                       functions.Callback1 callback, int mode) {
        this.mode = mode;
        this.input = input;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The outer catch rethrows anything unchecked, including the checked
        // UnsupportedEncodingException that URLEncoder.encode declares, since run cannot declare
        // it.
        try {
            switch (mode) {
                case 0: {
                    Context ctx = (Context) input;

                    String address;
                    try {
                        Geocoder geo = new Geocoder(ctx, Locale.getDefault());
                        List<Address> results = geo.getFromLocation(latitude, longitude, 1);
                        if (results != null) {
                            // firstOrNull yields null for an empty list, so no match, a null list
                            // and a Geocoder failure all post a null address.
                            Address addr = (Address) CollectionsKt.firstOrNull(results);
                            if (addr != null) {
                                List<String> parts = CollectionsKt.listOf(new String[]{
                                        addr.getThoroughfare(),
                                        addr.getSubLocality(),
                                        addr.getLocality()});
                                // drops the null parts
                                List<String> clean = CollectionsKt.filterNotNull(parts);
                                // Example: thoroughfare "Main St", no sub-locality and locality
                                // "Town" give "Main St, Town"; if all three are null the join is
                                // empty and the first full address line is used instead.
                                String joined = CollectionsKt.joinToString(clean, ", ", "", "", -1, "...", null);
                                if (StringsKt.isBlank(joined)) {
                                    joined = addr.getAddressLine(0);
                                }
                                address = joined;
                            } else {
                                address = null;
                            }
                        } else {
                            address = null;
                        }
                    } catch (Exception ignored) {
                        address = null;
                    }

                    PlaceSearch.handler.post(new MultiTask((AddressCallback) callback, address, 4));
                    return;
                }
                default: {
                    String q = URLEncoder.encode((String) input, "UTF-8");
                    // in this mode the point arrives as (longitude, latitude)
                    double first = latitude;
                    double second = longitude;
                    // The box reaches 0.06 degrees to each side of the point, written as west,
                    // north, east, south from the (longitude, latitude) pair; bounded=1 keeps
                    // results inside it.
                    List<PlaceResult> places = PlaceSearch.queryPlaces("q=" + q
                            + "&viewbox=" + (first - 0.06) + "," + (second + 0.06)
                            + "," + (first + 0.06) + "," + (second - 0.06)
                            + "&bounded=1&limit=12");
                    // filterNearest takes latitude then longitude, hence the swapped order; a null
                    // answer from queryPlaces is posted as null.
                    List<PlaceResult> sorted = places != null
                            ? PlaceSearch.filterNearest(places, second, first)
                            : null;
                    PlaceSearch.handler.post(new MultiTask((ListCallback) callback, sorted, 5));
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
