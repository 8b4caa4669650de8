/*
 * Carries one finished forecast into the launcher. The fetch task builds it and posts it on the
 * fetcher's handler. run() then reopens the fetcher, copies every value into MainActivity's w*
 * fields and asks for one redraw. kindFor and describe turn the numeric weather code into an icon
 * kind and a text label.
 */
package app.obd;

import com.lanneno.launcher.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * A forecast that arrived (run on the main thread): fills the launcher's weather state and
 * redraws. The WMO weather code gives the icon kind and the description.
 */
public final class WeatherUpdate implements Runnable {
    public final WeatherFetcher fetcher;
    public final int temp;
    public final int code;
    public final boolean isDay;
    public final int max;
    public final int min;
    public final List<HourlyForecast> hours;
    public final String city;

    public WeatherUpdate(WeatherFetcher fetcher, int temp, int code, boolean isDay, int max, int min,
                         List<HourlyForecast> hours, String city) {
        this.fetcher = fetcher;
        this.temp = temp;
        this.code = code;
        this.isDay = isDay;
        this.max = max;
        this.min = min;
        this.hours = hours;
        this.city = city;
    }

    @Override
    public void run() {
        // Clearing fetching comes first. While it stays true, WeatherFetcher.fetch returns at
        // once, and onMoved can never start another fetch.
        fetcher.fetching = false;
        MainActivity a = fetcher.activity;
        a.wOk = true;
        a.wTemp = temp;
        a.wHi = max;
        a.wLo = min;
        a.wKind = kindFor(code);
        a.wDay = isDay;
        a.wDesc = describe(code);
        // Without a place name the previous one stays.
        if (city != null) a.wPlace = city;
        // The hourly row is rebuilt from scratch as (label, temp) pairs and then replaces the old
        // one. An empty hours list therefore clears the row rather than keeping the previous
        // hours.
        ArrayList<Pair> row = new ArrayList<>();
        for (HourlyForecast h : hours) row.add(new Pair(h.label, h.temp));
        a.wHours = row;
        a.requestRedraw();
    }

    /** The icon HudRenderer.drawWeatherIcon draws: clear, partly, cloud, fog, rain or storm. */
    public static String kindFor(int code) {
        // The checks run in order. For example, code 3 passes every test and ends as "cloud", and
        // snow codes 71 to 77 also end as "cloud". Any code of 95 or more is "storm", and a
        // negative code is caught by the code <= 2 test and gives "partly".
        if (code == 0) return "clear";
        if (code <= 2) return "partly";
        if (code == 45 || code == 48) return "fog";
        if (code >= 95) return "storm";
        if ((code >= 51 && code <= 67) || (code >= 80 && code <= 82)) return "rain";
        return "cloud";
    }

    /**
     * Any code not listed falls through to "Cloudy", for example 4, 70 or 90. Every code from 95
     * up reads "Thunderstorm".
     */
    public static String describe(int code) {
        if (code == 0) return "Clear";
        if (code == 1) return "Mostly clear";
        if (code == 2) return "Partly cloudy";
        if (code == 3) return "Cloudy";
        if (code == 45 || code == 48) return "Fog";
        if (code >= 51 && code <= 57) return "Drizzle";
        if (code >= 61 && code <= 67) return "Rain";
        if (code >= 71 && code <= 77) return "Snow";
        if (code >= 80 && code <= 82) return "Showers";
        if (code == 85 || code == 86) return "Snow showers";
        if (code >= 95) return "Thunderstorm";
        return "Cloudy";
    }
}
