package app.obd;

/** One hour of the forecast row: the rounded temperature and its "3 PM" style label. */
public final class HourlyForecast {
    public final int temp;
    public final String label;

    public HourlyForecast(int temp, String label) {
        this.temp = temp;
        this.label = label;
    }
}
