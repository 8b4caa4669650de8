package launcher.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import app.maps.MapUtils;
import app.maps.MapViewDelegate;
import app.render.MapRenderer;

import base.InitializationException;

import com.lanneno.launcher.MainActivity;

import core.DelegateRef;

import dynamic.CreateCallback;
import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * The map view's deferred lifecycle. The first create makes the remote map view through the maps
 * host's creator and puts the host's view in; each create step then runs on it. Until there is a
 * remote view, the saved state is kept in fallback.
 */
public final class MapLifecycleHelper {
    public final MapFragmentView view;
    public final MainActivity activity;
    public DelegateRef ref;
    public Bundle fallback;

    public MapLifecycleHelper(MapFragmentView view, MainActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /** With no maps host, ref stays null and the step does not run. */
    public void create(Bundle bundle, CreateCallback step) {
        boolean created = false;
        if (ref == null) {
            if (bundle != null) {
                if (fallback == null) {
                    fallback = new Bundle(bundle);
                } else {
                    fallback.putAll(bundle);
                }
            }
            if (MapsInitializer.initialize(activity) != 0) {
                return;
            }
            try {
                MapViewDelegate delegate = MapUtils.getCreator(activity).newMapViewDelegate(new ObjectWrapper(activity));
                if (delegate == null) {
                    return;
                }
                ref = new DelegateRef(delegate);
                created = true;
            } catch (InitializationException e) {
                return;
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        step.run();
        if (created) {
            // getView (code 8): the host's own view of the map goes into this one.
            MapViewDelegate delegate = (MapViewDelegate) ref.value;
            try {
                Parcel response = delegate.transactSafe(delegate.newRequest(), 8);
                IObjectWrapper wrapper = ObjectWrapper.asInterface(response.readStrongBinder());
                response.recycle();
                Object hostView = wrapper == null ? null : ObjectWrapper.unwrap(wrapper);
                if (hostView instanceof View) {
                    view.removeAllViews();
                    view.addView((View) hostView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    /** No maps host: the frame shows the launcher's own drawn map instead. */
    public static void showOwnMap(FrameLayout frame) {
        frame.removeAllViews();
        frame.addView(new OwnMapView(frame.getContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** MapRenderer's map, scaled to cover the view. */
    static final class OwnMapView extends View {
        OwnMapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas c) {
            boolean night = getContext() instanceof MainActivity && ((MainActivity) getContext()).getNightMode();
            float fit = Math.max(getWidth() / 800f, getHeight() / 600f);
            c.save();
            c.translate((getWidth() - 800f * fit) / 2f, (getHeight() - 600f * fit) / 2f);
            c.scale(fit, fit);
            MapRenderer.drawMap(c, night ? MapRenderer.darkTheme : MapRenderer.lightTheme, 3f);
            c.restore();
        }
    }
}
