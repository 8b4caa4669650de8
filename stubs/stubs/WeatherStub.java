package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the Open-Meteo forecast API on 127.0.0.1. GET /v1/forecast?latitude=&amp;longitude=
 * (the other parameters the launcher sends are accepted and ignored) answers JSON with
 * current.{time,temperature_2m,weather_code,is_day}, hourly.{time,temperature_2m} (48 hours from
 * local midnight), daily.{time,temperature_2m_max,temperature_2m_min} (2 days) and
 * utc_offset_seconds. Everything is computed from the position and the time of the request: the
 * local zone is one hour per 15 degrees of longitude, the temperature follows latitude, season
 * and hour of day, and the weather code is drawn from the position, day and three-hour slot.
 * A missing or out-of-range latitude or longitude answers 400 with {"error":true,"reason":...}.
 * Point the launcher at it with the prefs key "weatherUrl" = "http://127.0.0.1:&lt;port&gt;/v1/forecast".
 */
public final class WeatherStub extends HttpStub {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm", Locale.US);
    private static final int[] CODES = {0, 1, 2, 3, 45, 61, 80, 95};

    public static WeatherStub start(int port) throws IOException {
        WeatherStub stub = new WeatherStub();
        stub.serve(port, "/v1/forecast", stub::handle);
        return stub;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            double lat, lon;
            try {
                lat = Double.parseDouble(q.get("latitude"));
                lon = Double.parseDouble(q.get("longitude"));
            } catch (RuntimeException e) {
                send(ex, 400, "{\"error\":true,\"reason\":\"latitude and longitude are required\"}");
                return;
            }
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                send(ex, 400, "{\"error\":true,\"reason\":\"Latitude must be in range of -90 to 90°. Longitude must be in range of -180 to 180°.\"}");
                return;
            }
            send(ex, 200, forecast(lat, lon, System.currentTimeMillis()));
        }
    }

    /** The forecast for a position at a moment (epoch milliseconds). */
    static String forecast(double lat, double lon, long nowMillis) {
        int offset = (int) Math.round(lon / 15.0) * 3600;
        LocalDateTime now = LocalDateTime.ofEpochSecond(nowMillis / 1000, 0, ZoneOffset.ofTotalSeconds(offset));
        // Like the real service, the current values are for the last 15-minute mark.
        LocalDateTime current = now.withSecond(0).withMinute(now.getMinute() / 15 * 15);
        LocalDateTime midnight = now.toLocalDate().atStartOfDay();

        StringBuilder times = new StringBuilder(), temps = new StringBuilder();
        double[] max = {-999, -999}, min = {999, 999};
        for (int h = 0; h < 48; h++) {
            LocalDateTime t = midnight.plusHours(h);
            double temp = temperature(lat, lon, t);
            if (h > 0) { times.append(','); temps.append(','); }
            times.append('"').append(ISO.format(t)).append('"');
            temps.append(String.format(Locale.US, "%.1f", temp));
            max[h / 24] = Math.max(max[h / 24], temp);
            min[h / 24] = Math.min(min[h / 24], temp);
        }
        double curTemp = temperature(lat, lon, current);
        int hour = current.getHour();
        int isDay = hour >= 6 && hour < 18 ? 1 : 0;
        return String.format(Locale.US,
                "{\"latitude\":%.4f,\"longitude\":%.4f,\"utc_offset_seconds\":%d,\"timezone\":\"GMT%+03d:00\"," +
                        "\"current\":{\"time\":\"%s\",\"interval\":900,\"temperature_2m\":%.1f,\"weather_code\":%d,\"is_day\":%d}," +
                        "\"hourly\":{\"time\":[%s],\"temperature_2m\":[%s]}," +
                        "\"daily\":{\"time\":[\"%s\",\"%s\"],\"temperature_2m_max\":[%.1f,%.1f],\"temperature_2m_min\":[%.1f,%.1f]}}",
                lat, lon, offset, offset / 3600, ISO.format(current), curTemp, code(lat, lon, current), isDay,
                times, temps, midnight.toLocalDate(), midnight.toLocalDate().plusDays(1),
                max[0], max[1], min[0], min[1]);
    }

    /** Warm near the equator, cooler towards the poles, with the seasons and a mid-afternoon peak. */
    static double temperature(double lat, double lon, LocalDateTime t) {
        double season = Math.cos(2 * Math.PI * (t.getDayOfYear() - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        double day = Math.cos(2 * Math.PI * (t.getHour() + t.getMinute() / 60.0 - 15) / 24.0);
        double wobble = (Math.floorMod(cell(lat, lon) * 31 + t.getDayOfYear(), 7) - 3) * 0.5;
        return 28 - 0.4 * Math.abs(lat) + 0.25 * Math.abs(lat) * season + 4 * day + wobble;
    }

    static int code(double lat, double lon, LocalDateTime t) {
        int seed = cell(lat, lon) * 17 + t.getDayOfYear() * 5 + t.getHour() / 3;
        return CODES[Math.floorMod(seed * 2654435761L >> 7, CODES.length)];
    }

    /** The 0.1-degree cell of a position, so nearby requests agree. */
    private static int cell(double lat, double lon) {
        return (int) Math.round(lat * 10) * 3601 + (int) Math.round(lon * 10);
    }

    public static void main(String[] args) throws Exception {
        WeatherStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("weather stub: http://127.0.0.1:" + stub.port() + "/v1/forecast");
    }
}
