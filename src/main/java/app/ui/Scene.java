/*
 * Holds every value one frame of a screen is drawn from, in public final fields set once by the
 * constructor. SceneView's onDraw builds a fresh one from MainActivity.buildScene on each draw and
 * passes it to the screen's backgroundKey and draw. withPlaying and copy give a new instance that
 * differs only in playing. snapshot turns the car fields into the CarSpec a renderer takes.
 * equals, hashCode and toString cover all 46 fields in declaration order, so two scenes are equal
 * only when every field matches.
 */
package app.ui;

import app.render.CarSpec;

import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable snapshot of the state a screen draws from.
 */

public final class Scene {
    /**
     * Compared first in equals and hashed first in hashCode; it is the only non-value field, so
     * its own equals decides whether two scenes with the same readings match.
     */
    public final LauncherActions host;
    /**
     * Read by snapshot for the car's night skin, and by SceneView, which darkens the whole view
     * only when both this and dim are true.
     */
    public final boolean night;
    public final boolean lightsOn;
    public final String lightsMode;
    /**
     * Compared with limit in isSpeeding; SceneView also eases its motion speed toward this value
     * on each animated draw, with values under 2 treated as standing still.
     */
    public final int speed;
    public final int limit;
    /**
     * Gates isSpeeding: with this false, no speed counts as speeding, however far it is over
     * limit.
     */
    public final boolean alertOn;
    /**
     * A double so tripKmText can round it; equals compares it with Double.compare, so NaN matches
     * NaN but 0.0 and -0.0 do not.
     */
    public final double tripKm;
    public final int driveMin;
    public final int avgSpeed;
    public final String heading;
    public final boolean hasFix;
    public final boolean gpsAllowed;
    public final boolean online;
    public final String time;
    public final String ampm;
    public final String dateLong;
    public final String dateMid;
    public final String dateShort;
    public final String greeting;
    public final String driverName;
    public final boolean wOk;
    public final int wTemp;
    public final int wHi;
    public final int wLo;
    public final String wKind;
    public final boolean wDay;
    public final String wDesc;
    public final String wPlace;
    public final List wHours;
    public final String sunset;
    /**
     * The only field copy and withPlaying let a caller replace; every other field is carried over
     * unchanged.
     */
    public final boolean playing;
    /**
     * Compared with Float.compare in equals and hashed by its bit pattern, which keeps equals and
     * hashCode consistent for NaN and signed zero.
     */
    public final float volFrac;
    public final String volLabel;
    public final String theme;
    public final String carId;
    public final String carName;
    public final String body;
    public final int paint;
    public final String paintName;
    public final String finish;
    public final String mode;
    /**
     * Only has an effect in SceneView together with night; dim alone draws no overlay.
     */
    public final boolean dim;
    public final boolean homeSet;
    public final boolean workSet;
    /**
     * snapshot passes CarSpec a flag that is true only when this equals the exact, case-sensitive
     * string "original".
     */
    public final String paintKey;

    /**
     * Takes all 46 values positionally, in the same order as the fields; the null checks below
     * throw for the nine parameters they name before any field is set, while the other references
     * are stored as given.
     */
    public Scene(LauncherActions host, boolean night, boolean lightsOn, String lightsMode, int speed, int limit, boolean alertOn, double tripKm, int driveMin, int avgSpeed, String heading, boolean hasFix, boolean gpsAllowed, boolean online, String time, String ampm, String dateLong, String dateMid, String dateShort, String greeting, String driverName, boolean wOk, int wTemp, int wHi, int wLo, String wKind, boolean wDay, String wDesc, String wPlace, List wHours, String sunset, boolean playing, float volFrac, String volLabel, String theme, String carId, String carName, String body, int paint, String paintName, String finish, String mode, boolean dim, boolean homeSet, boolean workSet, String paintKey) {
        Intrinsics.checkNotNullParameter(heading, "heading");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(ampm, "ampm");
        Intrinsics.checkNotNullParameter(dateLong, "dateLong");
        Intrinsics.checkNotNullParameter(dateMid, "dateMid");
        Intrinsics.checkNotNullParameter(dateShort, "dateShort");
        Intrinsics.checkNotNullParameter(greeting, "greeting");
        Intrinsics.checkNotNullParameter(volLabel, "volLabel");
        Intrinsics.checkNotNullParameter(paintName, "paintName");
        // Stores each argument directly, so a caller that keeps a reference to the wHours list can
        // still change what this scene sees.
        this.host = host;
        this.night = night;
        this.lightsOn = lightsOn;
        this.lightsMode = lightsMode;
        this.speed = speed;
        this.limit = limit;
        this.alertOn = alertOn;
        this.tripKm = tripKm;
        this.driveMin = driveMin;
        this.avgSpeed = avgSpeed;
        this.heading = heading;
        this.hasFix = hasFix;
        this.gpsAllowed = gpsAllowed;
        this.online = online;
        this.time = time;
        this.ampm = ampm;
        this.dateLong = dateLong;
        this.dateMid = dateMid;
        this.dateShort = dateShort;
        this.greeting = greeting;
        this.driverName = driverName;
        this.wOk = wOk;
        this.wTemp = wTemp;
        this.wHi = wHi;
        this.wLo = wLo;
        this.wKind = wKind;
        this.wDay = wDay;
        this.wDesc = wDesc;
        this.wPlace = wPlace;
        this.wHours = wHours;
        this.sunset = sunset;
        this.playing = playing;
        this.volFrac = volFrac;
        this.volLabel = volLabel;
        this.theme = theme;
        this.carId = carId;
        this.carName = carName;
        this.body = body;
        this.paint = paint;
        this.paintName = paintName;
        this.finish = finish;
        this.mode = mode;
        this.dim = dim;
        this.homeSet = homeSet;
        this.workSet = workSet;
        this.paintKey = paintKey;
    }

    /** copy under the name DashboardRenderer calls. */
    public static Scene withPlaying(Scene scene, boolean playing) {
        // Same result as copy; only the name differs.
        return copy(scene, playing);
    }

    public static Scene copy(Scene scene, boolean playing) {
        // Passes every field of the source through unchanged except playing, which comes from the
        // argument, so a scene can be flipped between playing and paused without rebuilding the
        // other 45 values.
        return new Scene(
                scene.host,
                scene.night,
                scene.lightsOn,
                scene.lightsMode,
                scene.speed,
                scene.limit,
                scene.alertOn,
                scene.tripKm,
                scene.driveMin,
                scene.avgSpeed,
                scene.heading,
                scene.hasFix,
                scene.gpsAllowed,
                scene.online,
                scene.time,
                scene.ampm,
                scene.dateLong,
                scene.dateMid,
                scene.dateShort,
                scene.greeting,
                scene.driverName,
                scene.wOk,
                scene.wTemp,
                scene.wHi,
                scene.wLo,
                scene.wKind,
                scene.wDay,
                scene.wDesc,
                scene.wPlace,
                scene.wHours,
                scene.sunset,
                playing,
                scene.volFrac,
                scene.volLabel,
                scene.theme,
                scene.carId,
                scene.carName,
                scene.body,
                scene.paint,
                scene.paintName,
                scene.finish,
                scene.mode,
                scene.dim,
                scene.homeSet,
                scene.workSet,
                scene.paintKey
        );
    }

    /**
     * True only with the alert switched on and the speed strictly above the limit: speed 61 with
     * limit 60 is speeding, speed 60 with limit 60 is not.
     */
    public final boolean isSpeeding() {
        return alertOn && speed > limit;
    }

    public final String tripKmText() {
        // Rounds to one decimal with a fixed US locale, so the separator is always a dot whatever
        // the device locale: 3.14159 becomes "3.1" and 12.0 becomes "12.0".
        return String.format(Locale.US, "%.1f", tripKm);
    }

    /**
     * Copies the body, paint, finish, light state and car id into a CarSpec, adding the caller's
     * model3d flag and deriving two values from the skin bits and the paint key.
     */
    public static CarSpec snapshot(Scene scene, boolean model3d, int skin) {
        // The night skin follows the scene only when the 4 bit of skin is set: skin 5 gives 5 & 4
        // = 4, so night carries over; skin 3 gives 0, so the car is drawn without it even at
        // night.
        boolean nightSkin = (skin & 4) != 0 ? scene.night : false;
        return new CarSpec(scene.body, scene.paint, scene.finish, scene.lightsOn, nightSkin, model3d, scene.carId, scene.paintKey.equals("original"));
    }

    @Override
    public final boolean equals(Object other) {
        // Identity shortcut; the field checks that follow return false at the first mismatch, in
        // declaration order.
        if (this == other) return true;
        if (!(other instanceof Scene)) return false;
        Scene scene = (Scene) other;
        if (!Intrinsics.areEqual(host, scene.host)) return false;
        if (night != scene.night) return false;
        if (lightsOn != scene.lightsOn) return false;
        if (!Intrinsics.areEqual(lightsMode, scene.lightsMode)) return false;
        if (speed != scene.speed) return false;
        if (limit != scene.limit) return false;
        if (alertOn != scene.alertOn) return false;
        // Double.compare rather than == so the comparison agrees with the bit-based hash used for
        // tripKm in hashCode.
        if (Double.compare(tripKm, scene.tripKm) != 0) return false;
        if (driveMin != scene.driveMin) return false;
        if (avgSpeed != scene.avgSpeed) return false;
        if (!Intrinsics.areEqual(heading, scene.heading)) return false;
        if (hasFix != scene.hasFix) return false;
        if (gpsAllowed != scene.gpsAllowed) return false;
        if (online != scene.online) return false;
        if (!Intrinsics.areEqual(time, scene.time)) return false;
        if (!Intrinsics.areEqual(ampm, scene.ampm)) return false;
        if (!Intrinsics.areEqual(dateLong, scene.dateLong)) return false;
        if (!Intrinsics.areEqual(dateMid, scene.dateMid)) return false;
        if (!Intrinsics.areEqual(dateShort, scene.dateShort)) return false;
        if (!Intrinsics.areEqual(greeting, scene.greeting)) return false;
        if (!Intrinsics.areEqual(driverName, scene.driverName)) return false;
        if (wOk != scene.wOk) return false;
        if (wTemp != scene.wTemp) return false;
        if (wHi != scene.wHi) return false;
        if (wLo != scene.wLo) return false;
        if (!Intrinsics.areEqual(wKind, scene.wKind)) return false;
        if (wDay != scene.wDay) return false;
        if (!Intrinsics.areEqual(wDesc, scene.wDesc)) return false;
        if (!Intrinsics.areEqual(wPlace, scene.wPlace)) return false;
        // The list is compared with its own equals, so two scenes holding different list objects
        // with equal contents are still equal.
        if (!Intrinsics.areEqual(wHours, scene.wHours)) return false;
        if (!Intrinsics.areEqual(sunset, scene.sunset)) return false;
        if (playing != scene.playing) return false;
        if (Float.compare(volFrac, scene.volFrac) != 0) return false;
        if (!Intrinsics.areEqual(volLabel, scene.volLabel)) return false;
        if (!Intrinsics.areEqual(theme, scene.theme)) return false;
        if (!Intrinsics.areEqual(carId, scene.carId)) return false;
        if (!Intrinsics.areEqual(carName, scene.carName)) return false;
        if (!Intrinsics.areEqual(body, scene.body)) return false;
        if (paint != scene.paint) return false;
        if (!Intrinsics.areEqual(paintName, scene.paintName)) return false;
        if (!Intrinsics.areEqual(finish, scene.finish)) return false;
        if (!Intrinsics.areEqual(mode, scene.mode)) return false;
        if (dim != scene.dim) return false;
        if (homeSet != scene.homeSet) return false;
        if (workSet != scene.workSet) return false;
        if (!Intrinsics.areEqual(paintKey, scene.paintKey)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Builds the hash by folding each field in declaration order as result = 31 * result +
        // fieldHash, the same fields equals compares, so equal scenes always hash alike.
        int result = host.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, used for every
        // boolean field here.
        result = 31 * result + (night ? 1231 : 1237);
        result = 31 * result + (lightsOn ? 1231 : 1237);
        result = 31 * result + lightsMode.hashCode();
        result = 31 * result + speed;
        result = 31 * result + limit;
        result = 31 * result + (alertOn ? 1231 : 1237);
        long temp = Double.doubleToLongBits(tripKm);
        // Folds the 64 bits of the double into an int by xor-ing the high half onto the low half,
        // the same value Double.hashCode gives.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + driveMin;
        result = 31 * result + avgSpeed;
        result = 31 * result + heading.hashCode();
        result = 31 * result + (hasFix ? 1231 : 1237);
        result = 31 * result + (gpsAllowed ? 1231 : 1237);
        result = 31 * result + (online ? 1231 : 1237);
        result = 31 * result + time.hashCode();
        result = 31 * result + ampm.hashCode();
        result = 31 * result + dateLong.hashCode();
        result = 31 * result + dateMid.hashCode();
        result = 31 * result + dateShort.hashCode();
        result = 31 * result + greeting.hashCode();
        result = 31 * result + driverName.hashCode();
        result = 31 * result + (wOk ? 1231 : 1237);
        result = 31 * result + wTemp;
        result = 31 * result + wHi;
        result = 31 * result + wLo;
        result = 31 * result + wKind.hashCode();
        result = 31 * result + (wDay ? 1231 : 1237);
        result = 31 * result + wDesc.hashCode();
        result = 31 * result + wPlace.hashCode();
        result = 31 * result + wHours.hashCode();
        // A null sunset contributes 0 to the hash.
        result = 31 * result + (sunset == null ? 0 : sunset.hashCode());
        result = 31 * result + (playing ? 1231 : 1237);
        result = 31 * result + Float.floatToIntBits(volFrac);
        result = 31 * result + volLabel.hashCode();
        result = 31 * result + theme.hashCode();
        result = 31 * result + carId.hashCode();
        result = 31 * result + carName.hashCode();
        result = 31 * result + body.hashCode();
        result = 31 * result + paint;
        result = 31 * result + paintName.hashCode();
        result = 31 * result + finish.hashCode();
        result = 31 * result + mode.hashCode();
        result = 31 * result + (dim ? 1231 : 1237);
        result = 31 * result + (homeSet ? 1231 : 1237);
        result = 31 * result + (workSet ? 1231 : 1237);
        result = 31 * result + paintKey.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Lists every field as name=value in declaration order inside "Scene(...)", the form a
        // data class prints.
        return "Scene(host=" + host + ", night=" + night + ", lightsOn=" + lightsOn + ", lightsMode=" + lightsMode + ", speed=" + speed + ", limit=" + limit + ", alertOn=" + alertOn + ", tripKm=" + tripKm + ", driveMin=" + driveMin + ", avgSpeed=" + avgSpeed + ", heading=" + heading + ", hasFix=" + hasFix + ", gpsAllowed=" + gpsAllowed + ", online=" + online + ", time=" + time + ", ampm=" + ampm + ", dateLong=" + dateLong + ", dateMid=" + dateMid + ", dateShort=" + dateShort + ", greeting=" + greeting + ", driverName=" + driverName + ", wOk=" + wOk + ", wTemp=" + wTemp + ", wHi=" + wHi + ", wLo=" + wLo + ", wKind=" + wKind + ", wDay=" + wDay + ", wDesc=" + wDesc + ", wPlace=" + wPlace + ", wHours=" + wHours + ", sunset=" + sunset + ", playing=" + playing + ", volFrac=" + volFrac + ", volLabel=" + volLabel + ", theme=" + theme + ", carId=" + carId + ", carName=" + carName + ", body=" + body + ", paint=" + paint + ", paintName=" + paintName + ", finish=" + finish + ", mode=" + mode + ", dim=" + dim + ", homeSet=" + homeSet + ", workSet=" + workSet + ", paintKey=" + paintKey + ")";
    }
}
