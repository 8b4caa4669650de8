package rpc.proxy;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Same value as BinderFlags.flags, computed separately. Keep the two rules in step.
 */
public abstract class TransactionFlags {
    // PendingIntent.FLAG_MUTABLE on Android S and later (including S-Z previews on API 30), else 0
    public static final int flags = (Build.VERSION.SDK_INT >= 31 || (Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z')) ? PendingIntent.FLAG_MUTABLE : 0;
}
