/*
 * Holds two captured objects and a kind, and call() casts them to the types that kind expects
 * before handing off to MainActivity, a listener, a screen or a voice callback. Kinds 0 and 2
 * return what their call produces and the rest return Unit.INSTANCE. Any exception, checked ones
 * included, leaves call() unchanged through rethrow.
 */
package app.launcher.delegates;

import functions.Callback0;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.lanneno.launcher.MainActivity;
import com.lanneno.launcher.core.NovaListener;

import app.obd.BitmapCache;

import app.ui.ObdScreen;
import app.ui.Scene;
import app.ui.StationPanel;
import app.ui.VoiceOverlayView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AssetLoadTask implements Callback0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public AssetLoadTask(Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.first = arg1;
        this.second = arg2;
    }

    @Override
    public final Object call() {
        try {
            switch (this.kind) {
                case 0:
                    MainActivity main = (MainActivity) first;
                    String alarmId = (String) second;
                    return MainActivity.editReminder(main, alarmId);
                case 1:
                    Bitmap art = BitmapCache.loadBitmap(null, (String) second);
                    NovaListener remote = (NovaListener) first;
                    // cachedArt is set before updateFromController runs, so the update reads the
                    // newly loaded art.
                    remote.cachedArt = art;
                    remote.updateFromController();
                    return Unit.INSTANCE;
                case 2:
                    AssetManager assets = ((Context) first).getAssets();
                    // substring(2) drops the first two characters, so "xxbeach" opens
                    // "wall/beach.webp"; a String shorter than two characters throws
                    // StringIndexOutOfBoundsException.
                    String wallName = ((String) second).substring(2);
                    Intrinsics.checkNotNullExpressionValue(wallName, "substring(...)");
                    // The returned InputStream belongs to the caller to close, and an IOException
                    // from open passes out through rethrow.
                    return assets.open("wall/" + wallName + ".webp");
                case 3:
                    ObdScreen obdScreen = (ObdScreen) first;
                    // The tab changes before requestRedraw, so the redraw draws the codes tab.
                    obdScreen.selectedTab = "codes";
                    ((Scene) second).host.requestRedraw();
                    return Unit.INSTANCE;
                case 4:
                    StationPanel panel = (StationPanel) first;
                    String catalogUrl = (String) second;
                    panel.selectCategory(catalogUrl);
                    return Unit.INSTANCE;
                case 5:
                    Scene host = (Scene) first;
                    String tag = (String) second;
                    host.host.remindAdd(tag);
                    return Unit.INSTANCE;
                default:
                    ((VoiceOverlayView) first).onCommand.call((String) second);
                    return Unit.INSTANCE;
            }
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword only lets the compiler see that this branch
            // ends.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions (such as from AssetManager.open) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
