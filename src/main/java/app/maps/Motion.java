package app.maps;

/**
 * The motion state under the home layouts' names, copied by MapUtils.publish: speed (eased, km/h),
 * clock (runs faster with speed) and tracking (whether the motion runs).
 */
public final class Motion {
    private Motion() {
    }

    public static float speed;
    public static float clock;
    public static boolean tracking;
}
