/*
 * One found place: display name, address text and coordinates, plus a distance the constructor
 * leaves at 0.
 */
package app.obd;

import org.jetbrains.annotations.NotNull;

public final class PlaceResult {
    @NotNull
    public final String name;
    @NotNull
    public final String address;
    public final double latitude;
    public final double longitude;
    /**
     * Not final, so it can be set after construction.
     */
    public double distance;

    public PlaceResult(@NotNull String name, @NotNull String address,
                       double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
