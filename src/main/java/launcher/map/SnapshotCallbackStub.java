package launcher.map;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.launcher.delegates.BitmapCallback;

import app.maps.GoogleMapDelegate;
import app.maps.UiSettingsBridgeSync;

import app.obd.DelayedAction;
import app.obd.GoogleMapImpl;
import app.obd.OwnerBinding;
import app.obd.OwnerHolder;
import app.obd.PlaybackTracker;
import app.obd.RoutePath;

import compat.MapController;

import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

import mapsapi.RuntimeRemoteException;

import rpc.api.ParcelUtils;
import rpc.stub.BinderStub;

import sequences.GeneratorSequence;

/**
 * One binder class serves five maps callbacks. The constructor fixes the descriptor and type2, and
 * dispatch casts target according to type2.
 */
public final class SnapshotCallbackStub extends BinderStub {
    public final int type2;
    public final Object target;

    public SnapshotCallbackStub(OwnerHolder ownerHolder) {
        // Type 2 makes BinderStub check the interface token before dispatch runs.
        super(2, "com.google.android.gms.maps.internal.IOnMapReadyCallback");
        this.type2 = 0;
        this.target = ownerHolder;
    }

    public SnapshotCallbackStub(OwnerBinding ownerBinding) {
        super(2, "com.google.android.gms.maps.internal.IOnMapLoadedCallback");
        this.type2 = 1;
        this.target = ownerBinding;
    }

    public SnapshotCallbackStub(BitmapCallback callback) {
        super(2, "com.google.android.gms.maps.internal.ISnapshotReadyCallback");
        this.type2 = 2;
        this.target = callback;
    }

    /**
     * The byte and char parameters only select the overload. Their values are never used.
     */
    public SnapshotCallbackStub(OwnerBinding owner, byte i) {
        super(2, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
        this.type2 = 3;
        this.target = owner;
    }

    public SnapshotCallbackStub(OwnerBinding owner, char i) {
        super(2, "com.google.android.gms.maps.internal.IOnCameraIdleListener");
        this.type2 = 4;
        this.target = owner;
    }

    @Override
    public final boolean dispatch(int code, Parcel parcel1, Parcel parcel2) {
        switch (this.type2) {
            case 0:
                if (code == 1) {
                    IBinder readStrongBinder = parcel1.readStrongBinder();
                    GoogleMapDelegate googleMapDelegate1 = null;
                    // A null binder leaves the delegate null, and it is still passed to
                    // MapController.
                    if (readStrongBinder != null) {
                        // In the same process the local object is used directly. Otherwise a type
                        // 1 proxy is built around the binder.
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                        if (queryLocalInterface instanceof GoogleMapDelegate) {
                            googleMapDelegate1 = (GoogleMapDelegate) queryLocalInterface;
                        } else {
                            googleMapDelegate1 = new GoogleMapDelegate(readStrongBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 1);
                        }
                    }
                    ParcelUtils.checkNoData(parcel1);
                    MapController controller = new MapController(googleMapDelegate1);
                    OwnerHolder holder = (OwnerHolder) target;
                    GoogleMapImpl impl = holder.owner;
                    impl.controller = controller;
                    GeneratorSequence hostApi = controller.getUiSettings();
                    GoogleMapDelegate gmsDelegate = (GoogleMapDelegate) controller.delegate;
                    UiSettingsBridgeSync bridge = (UiSettingsBridgeSync) hostApi.settings;
                    hostApi.configure(false);
                    // Configure the UI settings and the map through their binder delegates
                    try {
                        // Each step below is a blocking call. A RemoteException aborts the
                        // remaining setup and leaves this callback as RuntimeRemoteException, so
                        // later listeners are not registered.
                        Parcel request = bridge.newRequest();
                        request.writeInt(0);
                        bridge.transactOneWay(request, 18);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = bridge.newRequest();
                        request.writeInt(0);
                        bridge.transactOneWay(request, 2);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = bridge.newRequest();
                        request.writeInt(0);
                        bridge.transactOneWay(request, 3);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = bridge.newRequest();
                        request.writeInt(0);
                        bridge.transactOneWay(request, 1);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = gmsDelegate.newRequest();
                        request.writeInt(1);
                        gmsDelegate.transactOneWay(request, 18);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = gmsDelegate.newRequest();
                        request.writeInt(1);
                        gmsDelegate.transactOneWay(request, 41);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        Parcel request = gmsDelegate.newRequest();
                        request.writeInt(0);
                        // The returned int is read and not used.
                        Parcel response = gmsDelegate.transactSafe(request, 20);
                        response.readInt();
                        response.recycle();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // Each listener gets its own OwnerBinding over the same impl. They register in
                    // this order: camera idle (99), map loaded (42), camera move started (96).
                    OwnerBinding idleListener = new OwnerBinding(impl);
                    try {
                        // The char argument selects the camera-idle constructor, which sets type2
                        // to 4.
                        SnapshotCallbackStub stub = new SnapshotCallbackStub(idleListener, '\0');
                        Parcel request = gmsDelegate.newRequest();
                        ParcelUtils.writeStrongBinder(request, stub);
                        gmsDelegate.transactOneWay(request, 99);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    OwnerBinding loadedListener = new OwnerBinding(impl);
                    try {
                        SnapshotCallbackStub stub = new SnapshotCallbackStub(loadedListener);
                        Parcel request = gmsDelegate.newRequest();
                        ParcelUtils.writeStrongBinder(request, stub);
                        gmsDelegate.transactOneWay(request, 42);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    OwnerBinding moveStartedListener = new OwnerBinding(impl);
                    try {
                        // The byte argument selects the move-started constructor, which sets type2
                        // to 3.
                        SnapshotCallbackStub stub = new SnapshotCallbackStub(moveStartedListener, (byte) 0);
                        Parcel request = gmsDelegate.newRequest();
                        ParcelUtils.writeStrongBinder(request, stub);
                        gmsDelegate.transactOneWay(request, 96);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // A route set before the map was ready is applied now.
                    RoutePath pendingRoute = impl.pendingRoute;
                    if (pendingRoute != null) {
                        impl.applyRoute(pendingRoute);
                    }
                    impl.refresh();
                    // Runs last, after listeners and any pending route are in place.
                    impl.setLoaded(true);
                    // The caller's readException expects this header before any reply data.
                    parcel2.writeNoException();
                    return true;
                }
                break;
            case 1:
                if (code == 1) {
                    GoogleMapImpl impl = ((OwnerBinding) target).owner;
                    impl.loaded = true;
                    PlaybackTracker.apiKey = "ok";
                    impl.notifyMapLoaded();
                    parcel2.writeNoException();
                    return true;
                }
                break;
            case 2:
                if (code == 1) {
                    Bitmap bitmap1;
                    BitmapCallback callback = (BitmapCallback) target;
                    // A leading 0 means no bitmap follows, and the callback receives null.
                    if (parcel1.readInt() != 0) {
                        bitmap1 = (Bitmap) Bitmap.CREATOR.createFromParcel(parcel1);
                    } else {
                        bitmap1 = null;
                    }
                    ParcelUtils.checkNoData(parcel1);
                    callback.cacheBitmap(bitmap1);
                } else if (code != 2) {
                    return false;
                } else {
                    // Code 2 carries the bitmap inside an object-wrapper binder, which is
                    // unwrapped locally.
                    BitmapCallback callback = (BitmapCallback) target;
                    IObjectWrapper readStrongBinder1 = ObjectWrapper.asInterface(parcel1.readStrongBinder());
                    ParcelUtils.checkNoData(parcel1);
                    callback.cacheBitmap((Bitmap) ObjectWrapper.unwrap(readStrongBinder1));
                }
                parcel2.writeNoException();
                return true;
            case 3:
                if (code == 1) {
                    int reason = parcel1.readInt();
                    ParcelUtils.checkNoData(parcel1);
                    GoogleMapImpl impl = ((OwnerBinding) target).owner;
                    // Only reason 1 with tracking enabled acts. Other reasons are read and
                    // ignored.
                    if (impl.trackingEnabled && reason == 1) {
                        impl.pendingRefresh = false;
                        PlaybackTracker.scheduleReset();
                    }
                    parcel2.writeNoException();
                    return true;
                }
                break;
            default:
                // Covers type2 4, the camera-idle listener.
                if (code == 1) {
                    GoogleMapImpl impl = ((OwnerBinding) target).owner;
                    // The work is posted to impl.handler with a 700 ms delay instead of running
                    // inside this binder call.
                    impl.handler.postDelayed(new DelayedAction(impl, 1), 700L);
                    parcel2.writeNoException();
                    return true;
                }
                break;
        }
        return false;
    }
}
