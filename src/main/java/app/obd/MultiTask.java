/*
 * Runnable that carries up to four untyped payloads and picks its job by kind. Kind 0 finishes an
 * update check: it stamps the check time in preferences, settles the final status in
 * UpdateManager, calls PlaybackTracker.scheduleReset and reports the status to an optional
 * callback. Any other kind sets the icon of one matching AppDrawer item and refreshes the drawer's
 * adapter. Each branch casts the payloads to the types it expects, so callers must pack them in
 * that order.
 */
package app.obd;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Iterator;

import app.ui.AppDrawer;
import app.ui.IconItem;
import functions.Callback1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class MultiTask implements Runnable {
    /**
     * 0 selects the update-status branch; every other value selects the drawer-icon branch.
     */
    public final int kind;
    /**
     * Kind 0: the AppPrefs. Other kinds: the AppDrawer.
     */
    public final Object payloadA;
    /**
     * Kind 0: a Ref holding the status string. Other kinds: the Drawable to set.
     */
    public final Object payloadB;
    /**
     * Kind 0: a Ref holding the error detail. Other kinds: the subtitle to match.
     */
    public final Serializable payloadC;
    /**
     * Kind 0: an optional Callback1 for the status. Other kinds: the item key to match.
     */
    public final Object payloadD;

    public MultiTask(Object payloadA, Object payloadB, Serializable payloadC, Object payloadD, int kind) {
        this.kind = kind;
        this.payloadA = payloadA;
        this.payloadB = payloadB;
        this.payloadC = payloadC;
        this.payloadD = payloadD;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                AppPrefs prefs = (AppPrefs) this.payloadA;
                Ref.ObjectRef statusRef = (Ref.ObjectRef) this.payloadB;
                Ref.ObjectRef detailRef = (Ref.ObjectRef) this.payloadC;
                Callback1 callback = (Callback1) this.payloadD;
                // Records when this check finished, in epoch milliseconds under "updAt"; apply()
                // writes asynchronously.
                prefs.prefs.edit().putLong("updAt", System.currentTimeMillis()).apply();
                String status;
                // Only "available" can become "ready". The && chain checks that the file exists
                // and is non-empty before the checksum, so a missing or empty file is never
                // hashed.
                if (Intrinsics.areEqual(statusRef.element, "available")) {
                    // An already downloaded, verified package makes the update ready to install
                    if (UpdateManager.getApkFile().exists() && UpdateManager.getApkFile().length() > 0L && UpdateManager.isChecksumValid(UpdateManager.getApkFile())) {
                        status = "ready";
                    } else {
                        status = (String) statusRef.element;
                    }
                } else {
                    status = (String) statusRef.element;
                }
                // Status and detail are stored before scheduleReset and the callback run, so both
                // see the final values.
                UpdateManager.status = status;
                UpdateManager.errorMessage = (String) detailRef.element;
                PlaybackTracker.scheduleReset();
                // A null callback skips only the notification; the status is already stored.
                if (callback != null) {
                    callback.call(UpdateManager.status);
                }
                return;
            }
            default: {
                AppDrawer drawer = (AppDrawer) this.payloadA;
                // Finds the first item whose subtitle and key both equal the given strings
                // (null-safe). found stays null if none matches.
                Iterator iterator = drawer.items.iterator();
                Object found;
                IconItem item;
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                    item = (IconItem) found;
                } while (!Intrinsics.areEqual(item.subtitle, (String) this.payloadC) || !Intrinsics.areEqual(item.key, (String) this.payloadD));
                IconItem match = (IconItem) found;
                if (match != null) {
                    match.icon = (Drawable) this.payloadB;
                }
                // The adapter is refreshed even when no item matched.
                drawer.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
