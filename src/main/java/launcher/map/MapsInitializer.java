/*
 * Static holder for the map colour palette, the camera update factory and small helper routines.
 * initialize must succeed before newCameraPosition or newLatLngBounds, because both read
 * cameraUpdateFactory and throw if it is null. setBaseColor rebuilds every palette colour from one
 * base colour through hsvToColor, then calls ThemeColors.derive so the copies under other names
 * follow. The text, range, rounding, closing and set helpers share no state with the rest.
 */
package launcher.map;

import android.graphics.Color;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.maps.CameraUpdateFactoryDelegate;
import app.maps.MapUtils;
import kotlin.ranges.RangesKt;
import app.maps.MapsCreator;

import base.InitializationException;

import com.lanneno.launcher.MainActivity;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import common.DescriptorFactoryHolder;

import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

import functions.ResultCallback;

import java.util.Objects;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import mapsapi.CameraUpdate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import platform.SdkVersion;

import reflection.ReflectionCache;

import rpc.api.BitmapDescriptorFactoryDelegate;
import rpc.api.ParcelUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class MapsInitializer {
    /**
     * Palette colours are packed ARGB ints. setBaseColor overwrites all ten of them at once.
     */
    public static int accentColor = -9967367;
    public static int backgroundColor = -16215630;
    public static int baseColor = -14494738;
    public static Boolean debuggable;
    public static int fillColor = -8286984;
    /**
     * Set once the factories are stored; a later initialize then returns 0 at once.
     */
    public static boolean initialized;
    public static int labelColor = -14326805;
    public static int lineColor = -12877066;
    /**
     * Filled by initialize. The camera update methods need it and throw NullPointerException while
     * it is null.
     */
    public static CameraUpdateFactoryDelegate cameraUpdateFactory;
    /**
     * Starts at 1; initialize changes it to 2 only when the creator reports 2. It is logged as
     * LEGACY for 1 and LATEST for 2.
     */
    public static int renderer = 1;
    public static int shadowColor = -15829872;
    public static int strokeColor = -10262799;
    public static int trackColor = -5901316;
    public static int gridColor = -3147010;

    /**
     * Keeps the low 24 bits of baseColor and puts alpha in the top byte. For example, alpha 0x80
     * with base 0xFF123456 gives 0x80123456. Alpha should be 0 to 255, because higher bits are
     * shifted out.
     */
    public static int withAlpha(int alpha) {
        return alpha << 24 | baseColor & 0xFFFFFF;
    }

    /**
     * A transform always wins. Without one, null goes through the CharSequence overload and
     * appends "null", a Character is appended as one char, and any other object is appended as its
     * toString.
     */
    public static void appendElement(StringBuilder builder, Object element, ResultCallback transform) throws IOException {
        if (transform != null) {
            builder.append((CharSequence) transform.apply(element));
        } else if (element == null || element instanceof CharSequence) {
            builder.append((CharSequence) element);
        } else if (element instanceof Character) {
            builder.append(((Character) element).charValue());
        } else {
            builder.append(element.toString());
        }
    }

    /**
     * The bounds check comes first. From 2 to 5 with size 4 throws IndexOutOfBoundsException,
     * while from 3 to 2 with size 5 passes it and throws IllegalArgumentException.
     */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    // Closes the resource; a failure while closing is attached to the given cause as suppressed
    public static final void closeAndSuppress(Closeable closeable, Throwable cause) {
        // With no cause, an exception from close propagates unchanged. With a cause, it is only
        // attached, unless it is the cause itself, which cannot suppress itself.
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        if (cause != closeError) {
                            Integer version = SdkVersion.version;
                            // Below version 19, the reflected addSuppressed is used instead, and
                            // if that method is null the close error is dropped.
                            if (version != null && version.intValue() < 19) {
                                Method addSuppressed = ReflectionCache.addSuppressed;
                                if (addSuppressed != null) {
                                    addSuppressed.invoke(cause, closeError);
                                }
                            } else {
                                cause.addSuppressed(closeError);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows whatever was caught, including checked exceptions, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Synchronized, so two callers cannot both create factories. It returns 0 when initialized or
     * already initialized, and otherwise the code from the InitializationException.
     */
    public static synchronized int initialize(MainActivity activity) {
        Objects.requireNonNull(activity, "Context is null");
        Log.d("b", "preferredRenderer: ".concat("null"));
        if (initialized) {
            return 0;
        }
        MapsCreator creator;
        try {
            creator = MapUtils.getCreator(activity);
        } catch (InitializationException e) {
            return e.code;
        }
        try {
            // Both factory delegates are taken from the creator before initialized is set, so a
            // RemoteException here leaves initialized false and a later call can try again.
            CameraUpdateFactoryDelegate cameraUpdates = creator.newCameraUpdateFactoryDelegate();
            Objects.requireNonNull(cameraUpdates);
            cameraUpdateFactory = cameraUpdates;
            BitmapDescriptorFactoryDelegate bitmapDescriptors = creator.newBitmapDescriptorFactoryDelegate();
            // An existing DescriptorFactoryHolder.delegate is kept. The creator's interface is
            // stored only when the field is empty.
            if (DescriptorFactoryHolder.delegate == null) {
                Objects.requireNonNull(bitmapDescriptors, "delegate must not be null");
                DescriptorFactoryHolder.delegate = bitmapDescriptors;
            }
        } catch (RemoteException e2) {
            throw new RuntimeRemoteException(e2);
        }
        // Set before the renderer query. A RemoteException from codes 9 or 10 is only logged and
        // does not undo initialization.
        initialized = true;
        try {
            Parcel request = creator.newRequest();
            Parcel response = creator.transactSafe(request, 9);
            int rendererType = response.readInt();
            response.recycle();
            // Any reported value other than 2 leaves renderer unchanged.
            if (rendererType == 2) {
                renderer = 2;
            }
            // The activity is sent to the creator wrapped as a binder, together with an int 0,
            // under code 10.
            ObjectWrapper wrap = new ObjectWrapper(activity);
            Parcel request2 = creator.newRequest();
            ParcelUtils.writeStrongBinder(request2, wrap);
            request2.writeInt(0);
            creator.transactOneWay(request2, 10);
        } catch (RemoteException e) {
            Log.e("b", "Failed to retrieve renderer type or log initialization.", e);
        }
        int loaded = renderer;
        // Stays null when renderer holds a value other than 1 or 2, and the log then shows "null".
        String rendererName = null;
        if (loaded == 1) {
            rendererName = "LEGACY";
        } else if (loaded == 2) {
            rendererName = "LATEST";
        }
        Log.d("b", "loadedRenderer: " + rendererName);
        return 0;
    }

    /**
     * Needs cameraUpdateFactory from initialize. Code 7 sends the position, and the returned
     * binder is wrapped as the update.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        try {
            CameraUpdateFactoryDelegate factory = cameraUpdateFactory;
            Objects.requireNonNull(factory, "CameraUpdateFactory is not initialized");
            Parcel request = factory.newRequest();
            ParcelUtils.writeParcelable(request, position);
            Parcel response = factory.transactSafe(request, 7);
            IObjectWrapper update = ObjectWrapper.asInterface(response.readStrongBinder());
            response.recycle();
            return new CameraUpdate(update, 1);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Works like newCameraPosition but uses code 10 and writes padding after the bounds. It also
     * needs initialize to have run first.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        try {
            CameraUpdateFactoryDelegate factory = cameraUpdateFactory;
            Objects.requireNonNull(factory, "CameraUpdateFactory is not initialized");
            Parcel request = factory.newRequest();
            ParcelUtils.writeParcelable(request, bounds);
            request.writeInt(padding);
            Parcel response = factory.transactSafe(request, 10);
            IObjectWrapper update = ObjectWrapper.asInterface(response.readStrongBinder());
            response.recycle();
            return new CameraUpdate(update, 1);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * NaN throws. Values past the int range clamp, so 3e9 gives Integer.MAX_VALUE. Otherwise
     * Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        } else {
            return (int) Math.round(value);
        }
    }

    /**
     * Math.round on a float already returns an int clamped to the int range, so only NaN needs
     * checking.
     */
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else {
            return Math.round(value);
        }
    }

    // Derives the palette from the base colour
    public static void setBaseColor(int color) {
        float hueOffset;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float hue = hsv[0];
        float saturation = hsv[1];
        float value = hsv[2];
        // Hue offset for the derived colours
        if (18.0f <= hue && hue <= 95.0f) {
            hueOffset = -18.0f;
        } else {
            hueOffset = 28.0f;
        }
        baseColor = color;
        // The accent is brighter: value 0.8 gives 0.8 * 1.05 + 0.06 = 0.9. Results above 1 are
        // clamped in hsvToColor.
        accentColor = hsvToColor(hue, saturation * 0.62f, 0.06f + 1.05f * value);
        trackColor = hsvToColor(hue, saturation * 0.34f, 1.0f);
        lineColor = hsvToColor(hue + hueOffset, saturation * 1.02f, value * 0.94f);
        labelColor = hsvToColor((1.1f*hueOffset)+hue, saturation * 1.05f, 0.74f * value);
        fillColor = hsvToColor(hue + 2*hueOffset, saturation*0.78f, 0.96f*value);
        strokeColor = hsvToColor(hue+2*hueOffset, saturation*0.9f, 0.8f*value );
        backgroundColor = hsvToColor(hue, saturation*1.1f, 0.7f*value);
        shadowColor = hsvToColor(hue, saturation*1.15f, 0.5f*value);
        gridColor = hsvToColor(hue, saturation*0.13f, 1.0f);
        // The copies of the palette under other names follow it.
        ThemeColors.derive();
    }

    /**
     * Wraps the hue into [0, 360) even when it is negative: -20 gives 340 and 400 gives 40.
     * Saturation and value are clamped to 0..1.
     */
    public static final int hsvToColor(float h, float s, float value) {
        // Java's % keeps the sign of the dividend, so 360 is added and the modulo applied again:
        // -20 % 360 is -20, and (-20 + 360) % 360 gives 340.
        float hue = ((h % 360) + 360) % 360f;
        float[] hsv = {hue, RangesKt.coerceIn(s, 0.0f, 1.0f), RangesKt.coerceIn(value, 0.0f, 1.0f)};
        return Color.HSVToColor(hsv);
    }

    /**
     * No arguments return the shared SetsKt.emptySet(). One argument returns an immutable
     * Collections.singleton. More arguments give a LinkedHashSet in first-seen order, with
     * duplicates dropped.
     */
    public static Set setOf(Object... elements) {
        if (elements.length <= 0) {
            return SetsKt.emptySet();
        }
        if (elements.length != 1) {
            // The initial capacity comes from MapsKt.mapCapacity for the element count. Insertion
            // order is kept, and a repeated element is added once.
            Set set = new LinkedHashSet<>(MapsKt.mapCapacity(elements.length));
            for (int i = 0; i < elements.length; i++) {
                set.add(elements[i]);
            }
            return set;
        }
        return Collections.singleton(elements[0]);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
