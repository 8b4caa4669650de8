package app.maps;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.data.Navigation;
import app.state.Telemetry;
import base.InitializationException;
import com.lanneno.launcher.MainActivity;
import dynamic.ObjectWrapper;
import rpc.api.ParcelUtils;

/**
 * The maps host's creator and map options, and the motion state the home layouts animate with,
 * which SceneView advances on every animated frame: speed is the eased speed in km/h, clock runs
 * faster with speed, distance is the distance run in metres (modulo 1200), wheelAngle the wheel
 * angle in degrees, motionEnabled whether the motion runs, lastFrameTime the last frame's
 * elapsedRealtime.
 */
public final class MapUtils {
    private MapUtils() {
    }

    public static float speed;
    public static float clock;
    public static float wheelAngle;
    public static float distance;
    public static boolean motionEnabled = true;
    public static long lastFrameTime;

    /** The speed, the wheel angle and the clock under the names HudRenderer reads. */
    public static float hudSpeed;
    public static float hudWheelAngle;
    public static float hudClock;

    /**
     * Copies the frame state to the names the screens read it by (here, Motion, Telemetry and
     * Navigation); SceneView calls it before each draw.
     */
    public static void publish() {
        hudSpeed = speed;
        hudWheelAngle = wheelAngle;
        hudClock = clock;
        Motion.speed = speed;
        Motion.clock = clock;
        Motion.tracking = motionEnabled;
        Telemetry.speed = speed;
        Telemetry.lat = clock;
        Telemetry.zoomMile = distance;
        Navigation.refresh();
    }

    /* ---------- the maps host (the map part) ---------- */

    /**
     * The maps host: the package and class of its creator, from the setting mapsHost, by default
     * Google Play services' own. The launch runner and the tests point it at a stand-in
     * (stubs.MapsHostStub).
     */
    public static final String DEFAULT_MAPS_HOST = "com.google.android.gms/com.google.android.gms.maps.internal.CreatorImpl";

    /** The client version announced to the host when it is initialised. */
    public static final int CLIENT_VERSION = 13400000;

    private static MapsCreator creator;
    private static String creatorHost;

    /**
     * The maps host's creator, loaded out of the host package into this process. None found
     * throws: code 1 when the host is not installed, 8 when its creator does not load.
     */
    public static synchronized MapsCreator getCreator(MainActivity activity) throws InitializationException {
        String host = activity.prefs.prefs.getString("mapsHost", DEFAULT_MAPS_HOST);
        if (creator != null && host.equals(creatorHost)) {
            return creator;
        }
        ComponentName name = ComponentName.unflattenFromString(host);
        if (name == null) {
            throw new InitializationException(1);
        }
        Context remote;
        try {
            remote = activity.createPackageContext(name.getPackageName(),
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            throw new InitializationException(1);
        }
        try {
            IBinder binder = (IBinder) remote.getClassLoader()
                    .loadClass(name.getClassName()).newInstance();
            MapsCreator loaded = new MapsCreator(binder, MapsCreator.DESCRIPTOR, 1);
            // initV2 (code 6): the host's own resources and the client version.
            Parcel request = loaded.newRequest();
            ParcelUtils.writeStrongBinder(request, new ObjectWrapper(remote.getResources()));
            request.writeInt(CLIENT_VERSION);
            loaded.transactOneWay(request, 6);
            creator = loaded;
            creatorHost = host;
            return creator;
        } catch (ReflectiveOperationException | RemoteException | RuntimeException | LinkageError e) {
            throw new InitializationException(8);
        }
    }

    /** Copies the map options a map view keeps in its saved state from one bundle to the other. */
    public static void copyMapOptions(Bundle from, Bundle to) {
        if (from == null || to == null) {
            return;
        }
        from.setClassLoader(MapUtils.class.getClassLoader());
        Parcelable options = from.getParcelable("MapOptions");
        if (options != null) {
            to.putParcelable("MapOptions", options);
        }
    }
}
