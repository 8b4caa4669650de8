package app.obd;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ViewGroup;

import app.launcher.delegates.BitmapCallback;
import app.maps.GoogleMapDelegate;
import app.maps.MapViewDelegate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lanneno.launcher.MainActivity;

import compat.MapController;

import dynamic.ObjectWrapper;

import launcher.map.MapFragmentView;
import launcher.map.MapsInitializer;
import launcher.map.MapCallbackStub;
import launcher.map.ThemeColors;

import mapsapi.CameraUpdate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import rpc.api.ParcelUtils;

/**
 * The launcher's map over one map view. start() opens the view against the maps host and asks for
 * the map; once MapCallbackStub reports it ready (controller set), the map draws the route,
 * follows the car, and, when it serves the home map card (cardStyle = the card's style), takes
 * snapshots into PlaybackTracker's caches after the camera settles.
 */
public final class GoogleMapImpl {
    public final MainActivity activity;
    public final MapFragmentView view;
    /** The card style this map snapshots for ("day", "night", "neon"); null for the map screen. */
    public final String cardStyle;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MapController controller;
    /** A route handed over before the map was ready; drawn once it is. */
    public RoutePath pendingRoute;
    /** Map tiles loaded (set by the map-loaded callback as well as by setLoaded). */
    public volatile boolean loaded;
    /** The camera follows the car; off while a route preview is fitted to the screen. */
    public volatile boolean trackingEnabled = true;
    /** The next refresh moves the camera to the car; a gesture on the map clears it. */
    public volatile boolean pendingRefresh = true;
    public float zoom = 16f;

    private boolean started;
    /** Where refresh last put the camera (the card's snapshot tag). */
    private double cameraLat, cameraLon;
    private float cameraBearing;
    private boolean cameraTilted;
    private boolean cameraSet;

    public GoogleMapImpl(MainActivity activity, MapFragmentView view, String cardStyle) {
        this.activity = activity;
        this.view = view;
        this.cardStyle = cardStyle;
    }

    /**
     * Creates the map view the first time (onCreate, onStart, onResume, then getMapAsync), or
     * resumes it after stop(). False when no maps host is found: the view then shows the
     * launcher's own map, and mapStatus tells the card why.
     */
    public boolean start() {
        if (view.helper.ref == null) {
            view.create(null);
            if (view.helper.ref == null) {
                int code = MapsInitializer.initialize(activity);
                PlaybackTracker.mapStatus = code == 1 ? "nogms" : "failed";
                PlaybackTracker.scheduleReset();
                return false;
            }
            PlaybackTracker.mapStatus = "loading";
            lifecycle(12);
            lifecycle(3);
            MapViewDelegate delegate = (MapViewDelegate) view.helper.ref.value;
            try {
                Parcel request = delegate.newRequest();
                ParcelUtils.writeStrongBinder(request, new MapCallbackStub(new OwnerHolder(this)));
                delegate.transactOneWay(request, 9);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else if (!started) {
            lifecycle(12);
            lifecycle(3);
        }
        started = true;
        return true;
    }

    /** Pauses the map view (onPause, onStop). */
    public void stop() {
        if (started && view.helper.ref != null) {
            lifecycle(4);
            lifecycle(13);
        }
        started = false;
    }

    /** Destroys the map view (onDestroy); removeView also takes it out of the layout. */
    public void finish(boolean removeView) {
        if (view.helper.ref != null) {
            lifecycle(5);
        }
        controller = null;
        loaded = false;
        if (removeView && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The map is set up (listeners and any pending route in place). */
    public void setLoaded(boolean ready) {
        loaded = ready;
        PlaybackTracker.scheduleReset();
    }

    /** The map's tiles have loaded: the card gets its first snapshot. */
    public void notifyMapLoaded() {
        PlaybackTracker.mapStatus = "";
        handler.post(new DelayedAction(this, 1));
    }

    /** Moves the camera to the car, when following: tilted and turned with it while a route runs. */
    public void refresh() {
        MapController c = controller;
        if (c == null || !trackingEnabled || !pendingRefresh) {
            return;
        }
        SpeedTracker t = activity.speedTracker;
        boolean drive = PlaybackTracker.navActive;
        float bearing = drive && PlaybackTracker.bearing >= 0f ? PlaybackTracker.bearing : 0f;
        cameraLat = t.latitude;
        cameraLon = t.longitude;
        cameraBearing = bearing;
        cameraTilted = drive;
        cameraSet = true;
        moveCamera(c, MapsInitializer.newCameraPosition(
                new CameraPosition(new LatLng(t.latitude, t.longitude), zoom, drive ? 45f : 0f, bearing)), 4);
    }

    /** refresh(), once the car is 100 m from the camera, has turned 20°, or a route started or ended. */
    public void refreshIfMoved() {
        SpeedTracker t = activity.speedTracker;
        boolean drive = PlaybackTracker.navActive;
        float turn = Math.abs((drive && PlaybackTracker.bearing >= 0f ? PlaybackTracker.bearing : 0f) - cameraBearing) % 360f;
        if (!cameraSet || drive != cameraTilted || Math.min(turn, 360f - turn) > 20f
                || PlaceSearch.distanceMeters(cameraLat, cameraLon, t.latitude, t.longitude) > 100.0) {
            refresh();
        }
    }

    /** One zoom step in (+1) or out (-1). */
    public void zoomBy(int dir) {
        zoom = Math.max(3f, Math.min(20f, zoom + dir));
        MapController c = controller;
        if (c == null) {
            return;
        }
        // zoomIn (1) or zoomOut (2) on the camera-update factory, animated (5).
        try {
            Parcel response = MapsInitializer.cameraUpdateFactory.transactSafe(MapsInitializer.cameraUpdateFactory.newRequest(), dir > 0 ? 1 : 2);
            IBinder update = response.readStrongBinder();
            response.recycle();
            moveCamera(c, new CameraUpdate(ObjectWrapper.asInterface(update), 1), 5);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Draws the route as the only line on the map (clear 14, addPolyline 9); null just clears.
     * While not following, the camera is fitted to the route.
     */
    public void applyRoute(RoutePath route) {
        MapController c = controller;
        if (c == null) {
            pendingRoute = route;
            return;
        }
        pendingRoute = null;
        GoogleMapDelegate map = c.delegate;
        try {
            map.transactOneWay(map.newRequest(), 14);
            if (route == null || route.points.size() < 2) {
                return;
            }
            // The line's points (count, then each as latitude and longitude), width and colour.
            Parcel request = map.newRequest();
            request.writeInt(1);
            request.writeInt(route.points.size());
            double south = 90, west = 180, north = -90, east = -180;
            for (double[] p : route.points) {
                new LatLng(p[0], p[1]).writeToParcel(request, 0);
                south = Math.min(south, p[0]);
                north = Math.max(north, p[0]);
                west = Math.min(west, p[1]);
                east = Math.max(east, p[1]);
            }
            request.writeFloat(12f * activity.getResources().getDisplayMetrics().density);
            request.writeInt(ThemeColors.accentColor);
            map.transactSafe(request, 9).recycle();
            if (!trackingEnabled) {
                moveCamera(c, MapsInitializer.newLatLngBounds(
                        new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), 120), 4);
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** The card's snapshot (code 38), tagged with where the camera was; the map screen takes none. */
    public void snapshot() {
        MapController c = controller;
        if (c == null || cardStyle == null || !cameraSet) {
            return;
        }
        CacheTag tag = new CacheTag(cameraLat, cameraLon, zoom, cameraBearing, cameraTilted,
                activity.getResources().getDisplayMetrics().density);
        GoogleMapDelegate map = c.delegate;
        try {
            Parcel request = map.newRequest();
            ParcelUtils.writeStrongBinder(request, new MapCallbackStub(new BitmapCallback(cardStyle, this, tag, 3)));
            request.writeStrongBinder(null);
            map.transactOneWay(request, 38);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** moveCamera (4) or animateCamera (5) with the update. */
    private static void moveCamera(MapController c, CameraUpdate update, int code) {
        GoogleMapDelegate map = c.delegate;
        try {
            Parcel request = map.newRequest();
            ParcelUtils.writeStrongBinder(request, update.wrapper);
            map.transactOneWay(request, code);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    private void lifecycle(int code) {
        MapViewDelegate delegate = (MapViewDelegate) view.helper.ref.value;
        try {
            delegate.transactOneWay(delegate.newRequest(), code);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
