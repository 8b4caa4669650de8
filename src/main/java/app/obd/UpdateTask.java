/*
 * Runnable whose constructor picks its job. The version/JSON form copies an update manifest into
 * UpdateManager's static fields. The ScrollView form caps a scroll view's height. size holds the
 * version code in the first form and the height limit in the second, and payload holds the JSON or
 * the view.
 */
package app.obd;

import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.json.JSONObject;

public final class UpdateTask implements Runnable {
    public final int kind;
    public final int size;
    public final Object payload;

    public UpdateTask(int versionCode, JSONObject json) {
        this.kind = 0;
        this.size = versionCode;
        this.payload = json;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UpdateManager.latestVersion = this.size;
                JSONObject json = (JSONObject) this.payload;
                // optString returns the fallback when the key is absent, so a missing versionName
                // shows the version number, for example "42".
                UpdateManager.message = json.optString("versionName", String.valueOf(UpdateManager.latestVersion));
                UpdateManager.downloadUrl = json.optString("url");
                String notes = "";
                String optString = json.optString("sha256");
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                // The checksum is lowercased with Locale.ROOT and trimmed, so it compares the same
                // way under any device locale. A missing key yields "".
                String lowerCase = optString.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                UpdateManager.expectedSha256 = StringsKt.trim(lowerCase).toString();
                // optLong gives 0 when "size" is missing or not a number.
                UpdateManager.downloadSize = json.optLong("size");
                // Notes in the current language are preferred. Other languages, or blank localized
                // notes, fall back to the generic "notes".
                if (Intrinsics.areEqual(LocaleDefaults.language, "si")) {
                    notes = json.optString("notesSi");
                } else if (Intrinsics.areEqual(LocaleDefaults.language, "ta")) {
                    notes = json.optString("notesTa");
                }
                if (StringsKt.isBlank(notes)) {
                    notes = json.optString("notes");
                }
                UpdateManager.releaseNotes = notes;
                return;
            default:
                ScrollView scrollView = (ScrollView) this.payload;
                // The height is only ever reduced. Height 900 with limit 600 sets the layout
                // height to 600, while height 400 is left alone. Before layout, getHeight() is 0,
                // so nothing changes.
                if (scrollView.getHeight() > this.size) {
                    ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                    layoutParams.height = this.size;
                    scrollView.setLayoutParams(layoutParams);
                    return;
                }
                return;
        }
    }

    public UpdateTask(ScrollView scrollView, int maxHeight) {
        this.kind = 1;
        this.payload = scrollView;
        this.size = maxHeight;
    }
}
