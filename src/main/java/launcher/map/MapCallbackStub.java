/*
 * Receives Google Maps callbacks over Binder and forwards them to the app's map objects. Every
 * constructor passes type 2 to BinderStub, so onTransact checks the interface token before it
 * calls dispatch. The map-ready path (kind 0) wraps the map binder that arrives and stores a
 * MapController on the holder's GoogleMapImpl. It then sends a fixed series of settings and map
 * transactions. It also registers three more instances of this class, for camera idle, map loaded
 * and camera move started, which later call back into dispatch under kinds 4, 1 and 3.
 */
package launcher.map;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.launcher.delegates.BitmapCallback;

import app.maps.GoogleMapDelegate;
import app.maps.UiSettingsDelegate;

import app.obd.DelayedAction;
import app.obd.GoogleMapImpl;
import app.obd.OwnerBinding;
import app.obd.OwnerHolder;
import app.obd.PlaybackTracker;
import app.obd.RoutePath;

import compat.MapController;

import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import rpc.api.ParcelUtils;
import rpc.stub.BinderStub;

import sequences.GeneratorSequence;

/**
 * One binder class serves five maps callbacks. The constructor fixes the descriptor and
 * callbackKind, and dispatch casts target according to callbackKind.
 */
public final class MapCallbackStub extends BinderStub {
    /**
     * Set only by the constructors, to a value from 0 to 4; dispatch picks its branch from it.
     */
    public final int callbackKind;
    /**
     * Its runtime type matches callbackKind: OwnerHolder for kind 0, BitmapCallback for kind 2,
     * and OwnerBinding for kinds 1, 3 and 4. dispatch casts it on that basis.
     */
    public final Object target;

    /**
     * Map-ready callback; the holder's owner receives the controller once the map binder arrives.
     */
    public MapCallbackStub(OwnerHolder ownerHolder) {
        super(2, "com.google.android.gms.maps.internal.IOnMapReadyCallback");
        this.callbackKind = 0;
        this.target = ownerHolder;
    }

    /**
     * Map-loaded callback; code 1 marks the owner loaded and notifies it.
     */
    public MapCallbackStub(OwnerBinding ownerBinding) {
        super(2, "com.google.android.gms.maps.internal.IOnMapLoadedCallback");
        this.callbackKind = 1;
        this.target = ownerBinding;
    }

    /**
     * Snapshot callback; codes 1 and 2 both hand a Bitmap, possibly null, to the callback.
     */
    public MapCallbackStub(BitmapCallback callback) {
        super(2, "com.google.android.gms.maps.internal.ISnapshotReadyCallback");
        this.callbackKind = 2;
        this.target = callback;
    }

    /**
     * The byte value is never read; the parameter type only selects this overload instead of the
     * char one.
     */
    public MapCallbackStub(OwnerBinding owner, byte overload) {
        super(2, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
        this.callbackKind = 3;
        this.target = owner;
    }

    /**
     * As with the byte overload, the char value is never read; it only makes the signature
     * distinct.
     */
    public MapCallbackStub(OwnerBinding owner, char overload) {
        super(2, "com.google.android.gms.maps.internal.IOnCameraIdleListener");
        this.callbackKind = 4;
        this.target = owner;
    }

    @Override
    public final boolean dispatch(int code, Parcel data, Parcel reply) {
        switch (this.callbackKind) {
            case 0:
                if (code == 1) {
                    IBinder mapBinder = data.readStrongBinder();
                    GoogleMapDelegate map = null;
                    if (mapBinder != null) {
                        // When the binder lives in this process, queryLocalInterface returns the
                        // existing GoogleMapDelegate. Otherwise a new delegate is built around the
                        // remote binder.
                        IInterface local = mapBinder.queryLocalInterface(GoogleMapDelegate.DESCRIPTOR);
                        if (local instanceof GoogleMapDelegate) {
                            map = (GoogleMapDelegate) local;
                        } else {
                            map = new GoogleMapDelegate(mapBinder, GoogleMapDelegate.DESCRIPTOR, 1);
                        }
                    }
                    ParcelUtils.checkNoData(data);
                    // The controller is stored on impl before any remote call, so a later
                    // RuntimeRemoteException still leaves impl.controller set.
                    MapController controller = new MapController(map);
                    OwnerHolder holder = (OwnerHolder) target;
                    GoogleMapImpl impl = holder.owner;
                    impl.controller = controller;
                    GeneratorSequence uiSettings = controller.getUiSettings();
                    UiSettingsDelegate settings = uiSettings.settings;
                    uiSettings.configure(false);
                    // Configure the UI settings and the map through their binder delegates
                    try {
                        // Each block builds a request with the interface token, writes one int and
                        // sends it under its own code. A RemoteException is rethrown unchecked as
                        // RuntimeRemoteException, because dispatch declares no checked exceptions.
                        Parcel request = settings.newRequest();
                        request.writeInt(0);
                        settings.transactOneWay(request, 18);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = settings.newRequest();
                        request.writeInt(0);
                        settings.transactOneWay(request, 2);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = settings.newRequest();
                        request.writeInt(0);
                        settings.transactOneWay(request, 3);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = settings.newRequest();
                        request.writeInt(0);
                        settings.transactOneWay(request, 1);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        // Calls from here on go to the map delegate rather than to the UI settings
                        // delegate.
                        Parcel request = map.newRequest();
                        request.writeInt(1);
                        map.transactOneWay(request, 18);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = map.newRequest();
                        request.writeInt(1);
                        map.transactOneWay(request, 41);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = map.newRequest();
                        request.writeInt(0);
                        // This is the only call in the sequence whose reply carries a value: one
                        // int is read and discarded, then the reply is recycled.
                        Parcel response = map.transactSafe(request, 20);
                        response.readInt();
                        response.recycle();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // Each listener gets its own OwnerBinding around the same impl, so all three
                    // callbacks reach one GoogleMapImpl.
                    OwnerBinding idleListener = new OwnerBinding(impl);
                    try {
                        // The char argument selects the camera-idle constructor, which sets
                        // callbackKind to 4.
                        MapCallbackStub stub = new MapCallbackStub(idleListener, '\0');
                        Parcel request = map.newRequest();
                        // Passing this stub as a strong binder lets the map side call back into
                        // this process through onTransact and dispatch.
                        ParcelUtils.writeStrongBinder(request, stub);
                        map.transactOneWay(request, 99);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    OwnerBinding loadedListener = new OwnerBinding(impl);
                    try {
                        MapCallbackStub stub = new MapCallbackStub(loadedListener);
                        Parcel request = map.newRequest();
                        ParcelUtils.writeStrongBinder(request, stub);
                        map.transactOneWay(request, 42);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    OwnerBinding moveStartedListener = new OwnerBinding(impl);
                    try {
                        // The byte argument selects the move-started constructor, which sets
                        // callbackKind to 3.
                        MapCallbackStub stub = new MapCallbackStub(moveStartedListener, (byte) 0);
                        Parcel request = map.newRequest();
                        ParcelUtils.writeStrongBinder(request, stub);
                        map.transactOneWay(request, 96);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // A route recorded before the map was ready is applied only now that the
                    // controller exists.
                    RoutePath pendingRoute = impl.pendingRoute;
                    if (pendingRoute != null) {
                        impl.applyRoute(pendingRoute);
                    }
                    // refresh runs before setLoaded(true), so the loaded state is set only after
                    // the view has been refreshed with the new controller.
                    impl.refresh();
                    impl.setLoaded(true);
                    reply.writeNoException();
                    return true;
                }
                break;
            case 1:
                if (code == 1) {
                    // Loaded callback: sets the flag directly, assigns the tracker field and then
                    // notifies impl, in that order.
                    GoogleMapImpl impl = ((OwnerBinding) target).owner;
                    impl.loaded = true;
                    PlaybackTracker.apiKey = "ok";
                    impl.notifyMapLoaded();
                    reply.writeNoException();
                    return true;
                }
                break;
            case 2:
                if (code == 1) {
                    Bitmap bitmap;
                    BitmapCallback callback = (BitmapCallback) target;
                    // A nonzero int means a parcelled Bitmap follows. Zero means there is no
                    // bitmap, and null is passed to cacheBitmap.
                    if (data.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        bitmap = null;
                    }
                    // The check runs after the optional bitmap has been read, so it sees the
                    // parcel in its final position.
                    ParcelUtils.checkNoData(data);
                    callback.cacheBitmap(bitmap);
                } else if (code != 2) {
                    return false;
                } else {
                    BitmapCallback callback = (BitmapCallback) target;
                    // Code 2 carries the bitmap inside an object wrapper binder; unwrap yields it,
                    // and the result is cast to Bitmap.
                    IObjectWrapper wrapper = ObjectWrapper.asInterface(data.readStrongBinder());
                    ParcelUtils.checkNoData(data);
                    callback.cacheBitmap((Bitmap) ObjectWrapper.unwrap(wrapper));
                }
                reply.writeNoException();
                return true;
            case 3:
                if (code == 1) {
                    // Only reason 1, and only while impl.trackingEnabled is true, clears
                    // pendingRefresh and schedules a tracker reset. Other reasons are read and
                    // acknowledged with no effect.
                    int reason = data.readInt();
                    ParcelUtils.checkNoData(data);
                    GoogleMapImpl impl = ((OwnerBinding) target).owner;
                    if (impl.trackingEnabled && reason == 1) {
                        impl.pendingRefresh = false;
                        PlaybackTracker.scheduleReset();
                    }
                    reply.writeNoException();
                    return true;
                }
                break;
            default:
                // Covers callbackKind 4, the camera-idle listener.
                if (code == 1) {
                    GoogleMapImpl impl = ((OwnerBinding) target).owner;
                    // Each idle event posts its own DelayedAction 700 ms later on impl.handler.
                    // Earlier posts are not removed, so several idle events in quick succession
                    // produce several runs.
                    impl.handler.postDelayed(new DelayedAction(impl, 1), 700L);
                    reply.writeNoException();
                    return true;
                }
                break;
        }
        // Reached by kinds 0, 1, 3 and 4 when the code is not 1.
        return false;
    }
}
