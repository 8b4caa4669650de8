package app.launcher.delegates;

import functions.Callback0;
import functions.Callback1;

import android.widget.ImageView;

import com.lanneno.launcher.MainActivity;

import app.obd.CarCatalog;
import app.obd.AccentColor;
import app.obd.ReminderKind;
import app.obd.PaintColor;
import app.obd.RadioStation;
import app.obd.WallpaperStore;

import app.ui.GarageScreen;
import app.ui.Scene;
import app.ui.StationListAdapter;
import app.ui.ThemeStorePage;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import launcher.map.MapsInitializer;

// Runs one of several UI actions chosen by kind, using the three captured objects.
public final class ActionTask implements Callback0 {
    /**
     * Each kind casts the three captured objects to different types, so the kind and the argument
     * types must match. A mismatch fails with ClassCastException only when call() runs.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionTask(Object action, Object result, Object callback, int kind) {
        this.kind = kind;
        this.first = action;
        this.second = result;
        this.third = callback;
    }

    @Override
    public final Object call() {
        Object unit = Unit.INSTANCE;
        switch (this.kind) {
            // Expects a ReminderKind, a MainActivity and a String name, and returns whatever
            // applyLaunchConfig returns. Every other kind returns Unit.INSTANCE.
            case 0:
                String name = (String) third;
                final ReminderKind app = (ReminderKind) first;
                final MainActivity main = (MainActivity) second;
                return MainActivity.applyLaunchConfig(app, main, name);
            case 1:
                Scene scene_1 = (Scene) third;
                final GarageScreen garage = (GarageScreen) first;
                kotlin.Triple event = (kotlin.Triple) second;
                garage.theme = (String) event.getFirst();
                // The redraw comes after the theme is stored, so the next frame shows the new
                // theme.
                scene_1.host.requestRedraw();
                return unit;
            case 2:
                String accent = ((AccentColor) third).id;
                Scene scene_2 = (Scene) second;
                final GarageScreen garage_1 = (GarageScreen) first;
                garage_1.accentColour = accent;
                // The colour comes from the garage's accentHue together with the new accent label,
                // and is computed before the map base colour is set.
                int colour = CarCatalog.parseAccent(garage_1.accentHue, accent);
                MapsInitializer.setBaseColor(colour);
                // layoutKey is cleared whenever the accent changes.
                garage_1.layoutKey = "";
                scene_2.host.requestRedraw();
                return unit;
            case 3:
                Scene scene_3 = (Scene) third;
                final kotlin.jvm.functions.Function1 shader = (kotlin.jvm.functions.Function1) first;
                kotlin.Pair shaderPair = (kotlin.Pair) second;
                shader.invoke(shaderPair.getFirst());
                scene_3.host.requestRedraw();
                return unit;
            case 4:
                Scene scene_4 = (Scene) third;
                final GarageScreen garage_2 = (GarageScreen) first;
                String paint = ((PaintColor) second).id;
                garage_2.paintColour = paint;
                scene_4.host.requestRedraw();
                return unit;
            case 5:
                StationListAdapter adapter = (StationListAdapter) third;
                final ImageView icon = (ImageView) first;
                Object tag = icon.getTag();
                // notifyDataSetChanged runs only when Intrinsics.areEqual accepts the icon's current tag against
                // the station's tag. Otherwise nothing is refreshed.
                if (Intrinsics.areEqual(tag, ((RadioStation) second).favicon)) {
                    adapter.notifyDataSetChanged();
                }
                return unit;
            // Every kind other than 0 to 5 lands here. It expects a ThemeStorePage, a kotlin Pair
            // holding a String tab, and a Scene.
            default:
                Scene scene_5 = (Scene) third;
                kotlin.Pair tabPair = (kotlin.Pair) second;
                String tab = (String) tabPair.getFirst();
                final ThemeStorePage page = (ThemeStorePage) first;
                page.selectedTab = tab;
                // Switching tab always returns to page 0.
                page.page = 0;
                // WallpaperStore.refresh(false) runs only when Intrinsics.areEqual(tab, "online") holds.
                boolean isOnline = Intrinsics.areEqual(tab, "online");
                if (isOnline) {
                    WallpaperStore.refresh(false);
                }
                scene_5.host.requestRedraw();
                return unit;
        }
    }
}
