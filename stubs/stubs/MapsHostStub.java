package stubs;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the maps host: the map creator Google Play services loads into the launcher's
 * process (com.google.android.gms.maps.internal.CreatorImpl). It draws no map. It answers the
 * binder calls the launcher's map client makes (the creator, the camera-update factory, map views,
 * the map and its UI settings), keeps the camera and the route line it is given, and calls the
 * client's callbacks back on the main thread: map ready, map loaded, camera idle after each move,
 * and a snapshot, which is a plain image of the map view's size in one colour. Its map view is a
 * plain view of that colour.
 * Every call is also written to the shared log, one line each ("map moveCamera 6.92710,79.86120
 * z16.0 t0 b0", "map addPolyline 42 points", ...).
 * Point the launcher at it with the prefs key "mapsHost" (file "lanneno") set to
 * "com.lanneno.launcher/stubs.MapsHostStub": the launcher then loads it the way it loads the real
 * host, from that package's code by class name.
 */
public final class MapsHostStub extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";
    /** The map's colour, in the view and in snapshots. */
    public static final int MAP_COLOR = 0xFFD8E2DC;

    /** Each call and callback, in order, across every host made. */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The last host the launcher loaded. */
    public static volatile MapsHostStub last;

    /** The maps made so far, in order. */
    public final List<MapHost> maps = Collections.synchronizedList(new ArrayList<>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CameraFactory cameraFactory = new CameraFactory();
    private final Named bitmapFactory = new Named("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");

    /** Made by the launcher through its class loader, as it makes the real creator. */
    public MapsHostStub() {
        attachInterface(null, DESCRIPTOR);
        last = this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 3: { // newMapViewDelegate(context, options)
                Context context = (Context) unwrap(data.readStrongBinder());
                log("creator newMapView");
                MapViewHost view = new MapViewHost(context);
                reply.writeNoException();
                reply.writeStrongBinder(view);
                return true;
            }
            case 4:
                log("creator cameraUpdateFactory");
                reply.writeNoException();
                reply.writeStrongBinder(cameraFactory);
                return true;
            case 5:
                log("creator bitmapDescriptorFactory");
                reply.writeNoException();
                reply.writeStrongBinder(bitmapFactory);
                return true;
            case 6:
                log("creator initV2 " + data.readStrongBinder().getClass().getSimpleName() + " " + data.readInt());
                reply.writeNoException();
                return true;
            case 9: // getRendererType: LATEST
                log("creator getRendererType");
                reply.writeNoException();
                reply.writeInt(2);
                return true;
            case 10:
                data.readStrongBinder();
                log("creator logInitialization " + data.readInt());
                reply.writeNoException();
                return true;
            default:
                log("creator ? " + code);
                return false;
        }
    }

    private static void log(String line) {
        log.add(line);
    }

    /** Calls code 1 of a client callback, with its interface token and the given argument. */
    private static void callBack(IBinder callback, String descriptor, Object arg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            if (arg instanceof IBinder || arg == null) {
                data.writeStrongBinder((IBinder) arg);
            } else {
                data.writeInt((Integer) arg);
            }
            callback.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** The object in a wrapper binder from the client: the only instance field of its class. */
    static Object unwrap(IBinder binder) {
        if (binder == null) {
            return null;
        }
        if (binder instanceof Wrapper) {
            return ((Wrapper) binder).value;
        }
        for (Field f : binder.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                try {
                    f.setAccessible(true);
                    return f.get(binder);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** An object handed to the client by reference (IObjectWrapper). */
    static final class Wrapper extends Binder {
        final Object value;

        Wrapper(Object value) {
            attachInterface(null, "com.google.android.gms.dynamic.IObjectWrapper");
            this.value = value;
        }
    }

    /** A binder with a descriptor and no calls (the bitmap-descriptor factory, a polyline). */
    static final class Named extends Binder {
        Named(String descriptor) {
            attachInterface(null, descriptor);
        }
    }

    /** A camera move: to a position, to fit a box, or one zoom step (zoom is the step then). */
    static final class Move {
        final double lat, lon;
        final float zoom, tilt, bearing;
        final boolean step;

        Move(double lat, double lon, float zoom, float tilt, float bearing, boolean step) {
            this.lat = lat;
            this.lon = lon;
            this.zoom = zoom;
            this.tilt = tilt;
            this.bearing = bearing;
            this.step = step;
        }
    }

    /** ICameraUpdateFactoryDelegate: zoomIn 1, zoomOut 2, newCameraPosition 7, newLatLngBounds 10. */
    final class CameraFactory extends Binder {
        static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate";

        CameraFactory() {
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Move move;
            switch (code) {
                case 1:
                case 2:
                    move = new Move(0, 0, code == 1 ? 1f : -1f, 0, 0, true);
                    break;
                case 7: {
                    if (data.readInt() == 0) {
                        return false;
                    }
                    CameraPosition c = CameraPosition.CREATOR.createFromParcel(data);
                    move = new Move(c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing, false);
                    break;
                }
                case 10: {
                    if (data.readInt() == 0) {
                        return false;
                    }
                    LatLngBounds b = LatLngBounds.CREATOR.createFromParcel(data);
                    double south = b.southwest.latitude, west = b.southwest.longitude;
                    double north = b.northeast.latitude, east = b.northeast.longitude;
                    data.readInt(); // padding
                    // The zoom at which the box's larger side spans about 600 px.
                    double metres = Math.max((north - south) * 110540.0,
                            (east - west) * 111320.0 * Math.cos(Math.toRadians((north + south) / 2)));
                    float zoom = (float) Math.max(3, Math.min(18,
                            Math.log(156543.03 * 600 / Math.max(metres, 50)) / Math.log(2)));
                    move = new Move((north + south) / 2, (east + west) / 2, zoom, 0, 0, false);
                    break;
                }
                default:
                    log("cameraFactory ? " + code);
                    return false;
            }
            reply.writeNoException();
            reply.writeStrongBinder(new Wrapper(move));
            return true;
        }
    }

    /** IMapViewDelegate: one map view and, once asked for, its map. */
    final class MapViewHost extends Binder {
        static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IMapViewDelegate";
        final View view;
        final MapHost map;

        MapViewHost(Context context) {
            attachInterface(null, DESCRIPTOR);
            view = new View(context);
            view.setBackgroundColor(MAP_COLOR);
            map = new MapHost(view);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 2:
                    log("mapView onCreate");
                    break;
                case 3:
                    log("mapView onResume");
                    break;
                case 4:
                    log("mapView onPause");
                    break;
                case 5:
                    log("mapView onDestroy");
                    break;
                case 12:
                    log("mapView onStart");
                    break;
                case 13:
                    log("mapView onStop");
                    break;
                case 7: // onSaveInstanceState: nothing of its own to add
                    log("mapView onSaveInstanceState");
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                case 8:
                    log("mapView getView");
                    reply.writeNoException();
                    reply.writeStrongBinder(new Wrapper(view));
                    return true;
                case 9: { // getMapAsync: the map is ready, then loaded, on the main thread
                    final IBinder callback = data.readStrongBinder();
                    log("mapView getMapAsync");
                    maps.add(map);
                    main.post(() -> {
                        log("callback onMapReady");
                        callBack(callback, "com.google.android.gms.maps.internal.IOnMapReadyCallback", map);
                        map.loaded();
                    });
                    break;
                }
                default:
                    log("mapView ? " + code);
                    return false;
            }
            reply.writeNoException();
            return true;
        }
    }

    /** IGoogleMapDelegate: the camera, the route line, the listeners and snapshots. */
    public final class MapHost extends Binder {
        static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";
        final View view;
        final UiSettings uiSettings = new UiSettings();
        /** The camera: latitude, longitude, zoom, tilt, bearing. */
        public volatile double lat, lon;
        public volatile float zoom = 4f, tilt, bearing;
        /** The route line drawn now ({lat, lon} each), empty when none. */
        public final List<double[]> line = Collections.synchronizedList(new ArrayList<>());
        public volatile int cameraMoves, snapshots;
        IBinder idleListener, loadedListener, moveStartedListener;
        boolean mapLoaded;

        MapHost(View view) {
            attachInterface(null, DESCRIPTOR);
            this.view = view;
        }

        /** The tiles are in: the map-loaded listener hears it. */
        void loaded() {
            mapLoaded = true;
            if (loadedListener != null) {
                log("callback onMapLoaded");
                callBack(loadedListener, "com.google.android.gms.maps.internal.IOnMapLoadedCallback", null);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 4:
                case 5: {
                    Move m = (Move) unwrap(data.readStrongBinder());
                    if (m.step) {
                        zoom = Math.max(2f, Math.min(21f, zoom + m.zoom));
                    } else {
                        lat = m.lat;
                        lon = m.lon;
                        zoom = m.zoom;
                        tilt = m.tilt;
                        bearing = m.bearing;
                    }
                    cameraMoves++;
                    log(String.format(Locale.US, "map %s %.5f,%.5f z%.1f t%.0f b%.0f",
                            code == 4 ? "moveCamera" : "animateCamera", lat, lon, zoom, tilt, bearing));
                    // The camera settles at once.
                    final IBinder idle = idleListener;
                    if (idle != null) {
                        main.post(() -> {
                            log("callback onCameraIdle");
                            callBack(idle, "com.google.android.gms.maps.internal.IOnCameraIdleListener", null);
                        });
                    }
                    break;
                }
                case 9: { // addPolyline: present, count, the points, width, colour
                    if (data.readInt() == 0) {
                        return false;
                    }
                    int n = data.readInt();
                    List<double[]> points = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        LatLng p = LatLng.CREATOR.createFromParcel(data);
                        points.add(new double[]{p.latitude, p.longitude});
                    }
                    float width = data.readFloat();
                    int color = data.readInt();
                    line.clear();
                    line.addAll(points);
                    log(String.format(Locale.US, "map addPolyline %d points width %.0f colour #%08X", n, width, color));
                    reply.writeNoException();
                    reply.writeStrongBinder(new Named("com.google.android.gms.maps.model.internal.IPolylineDelegate"));
                    return true;
                }
                case 14:
                    line.clear();
                    log("map clear");
                    break;
                case 18:
                    log("map setTrafficEnabled " + data.readInt());
                    break;
                case 41:
                    log("map setBuildingsEnabled " + data.readInt());
                    break;
                case 20:
                    log("map setIndoorEnabled " + data.readInt());
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                case 25:
                    log("map getUiSettings");
                    reply.writeNoException();
                    reply.writeStrongBinder(uiSettings);
                    return true;
                case 42:
                    loadedListener = data.readStrongBinder();
                    log("map setOnMapLoadedCallback");
                    if (mapLoaded) {
                        final IBinder l = loadedListener;
                        main.post(() -> callBack(l, "com.google.android.gms.maps.internal.IOnMapLoadedCallback", null));
                    }
                    break;
                case 96:
                    moveStartedListener = data.readStrongBinder();
                    log("map setOnCameraMoveStartedListener");
                    break;
                case 99:
                    idleListener = data.readStrongBinder();
                    log("map setOnCameraIdleListener");
                    break;
                case 38: { // snapshot(callback, bitmap): a plain image of the view
                    final IBinder callback = data.readStrongBinder();
                    data.readStrongBinder();
                    int w = view.getWidth() > 0 ? view.getWidth() : 256;
                    int h = view.getHeight() > 0 ? view.getHeight() : 256;
                    snapshots++;
                    log("map snapshot " + w + "x" + h);
                    final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(MAP_COLOR);
                    // Code 2 of ISnapshotReadyCallback: the bitmap by reference, as an in-process
                    // host passes it.
                    main.post(() -> {
                        Parcel d = Parcel.obtain();
                        Parcel r = Parcel.obtain();
                        try {
                            d.writeInterfaceToken("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
                            d.writeStrongBinder(new Wrapper(bitmap));
                            callback.transact(2, d, r, 0);
                            r.readException();
                        } catch (RemoteException e) {
                            throw new IllegalStateException(e);
                        } finally {
                            d.recycle();
                            r.recycle();
                        }
                    });
                    break;
                }
                default:
                    log("map ? " + code);
                    return false;
            }
            reply.writeNoException();
            return true;
        }

        /** A gesture moves the map (reason 1), as a driver dragging it would. */
        public void dragByUser() {
            if (moveStartedListener != null) {
                log("callback onCameraMoveStarted 1");
                callBack(moveStartedListener, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 1);
            }
        }
    }

    /** IUiSettingsDelegate: each setter takes one flag. */
    static final class UiSettings extends Binder {
        static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IUiSettingsDelegate";

        UiSettings() {
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            log("uiSettings " + code + " " + data.readInt());
            reply.writeNoException();
            return true;
        }
    }
}
