/*
 * Keeps one navigation session and turns each position fix into route progress, spoken cues and
 * turn status on the display. Set route, and optionally destination, before calling startRoute,
 * which saves recents, runs updateProgress once and speaks the first instruction. Each later
 * updateProgress call snaps the position onto the route and derives the remaining distance and
 * time. It then may start a reroute on the executor, declare arrival, or pick the next step, speak
 * its cue and write display fields into PlaybackTracker. Text helpers return pairs, localized text
 * first and English second, in the order Voice.speak takes them.
 */
package app.obd

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.launcher.delegates.RouteListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

object NavGuidance {

    @JvmField
    var route: RoutePath? = null
    @JvmField
    var destination: PlaceResult? = null

    /**
     * Maps a step index to the nearest cue level already spoken for that step; reset clears it.
     */
    val stepAnnouncements = HashMap<Int, Int>()

    @JvmField
    @Volatile var state = "idle"          // idle | active

    @JvmField
    var remainingMeters = 0.0
    @JvmField
    var remainingSeconds = 0.0
    /**
     * Meters from the current progress to the upcoming step's distance mark, never below 0;
     * startRoute reads it right after updateProgress sets it.
     */
    var nextStepMeters = 0.0
    var progressMeters = 0.0
    /**
     * Index in route.points of the last matched point; updateProgress searches from 5 points
     * behind it to 250 ahead.
     */
    var routeIndex = 0
    /**
     * Counts consecutive fixes more than 45 m from the nearest route point.
     */
    var offRouteCount = 0
    /**
     * SystemClock.elapsedRealtime of the last reroute request, used to keep requests at least 15 s
     * apart.
     */
    var lastRerouteMillis = 0L

    /**
     * Runs route lookups off the main thread, one at a time in submission order.
     */
    val executor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    var listener: RouteListener? = null

    /** Start turn-by-turn for a picked destination, using the vehicle's live position. */

    fun startRoute() {
        // Does nothing without a route; state turns active before progress is computed.
        val r = route ?: return
        state = "active"
        val dest = destination
        if (dest != null) {
            // Recents: this destination first, then older ones more than 80 m away, at most 8.
            val recents = (listOf(dest) + PlaceSearch.loadRecents().filter {
                PlaceSearch.distanceMeters(it.latitude, it.longitude, dest.latitude, dest.longitude) > 80.0
            }).take(8)
            // Uses the keys n, a, la and lo that loadRecents reads back; with no store the list is
            // not saved.
            val json = JSONArray()
            for (p in recents) {
                json.put(JSONObject().put("n", p.name).put("a", p.address).put("la", p.latitude).put("lo", p.longitude))
            }
            val store = PlaceSearch.store
            if (store != null) {
                store.prefs.edit().putString("navRecents", json.toString()).apply()
            }
        }
        // Sets nextStepMeters from the car's live position, so the first instruction carries a
        // real distance.
        updateProgress(PlaybackTracker.latitude, PlaybackTracker.longitude)
        // Announces the step at index 1; with fewer than two steps only the starting phrase is
        // spoken.
        val nextStep = r.steps.getOrNull(1)
        val first = nextStep?.let { buildInstruction(it, nextStepMeters, false) } ?: Pair("", "")
        Voice.speak(
            Strings.format("Starting route to %s", destination?.name ?: "") + ". " + first.first,
            "Starting route to " + destination?.name + ". " + first.second,
        )
        PlaybackTracker.scheduleReset()
    }


    @JvmStatic
    fun formatDistance(meters: Double): String = when {
        meters >= 10000 -> Strings.format("%d km", Math.round(meters / 1000).toInt())
        meters >= 1000 -> Strings.format("%.1f km", meters / 1000)
        meters >= 100 -> Strings.format("%d m", (Math.round(meters / 50) * 50).toInt())
        else -> Strings.format("%d m", (Math.round(meters / 10) * 10).toInt())
    }

    // Lowercases the first letter so the phrase can follow "Now, " or "In X, ";
    // outside English only when it starts with A-Z.
    fun lowercaseFirst(text: String): String {
        if (Strings.language != "en" && (text.firstOrNull() ?: return text) !in 'A'..'Z') return text
        return text.replaceFirstChar { it.lowercase() }
    }

    @JvmStatic
    fun formatDuration(seconds: Double): String {
        // Rounds to whole minutes, at least 1: 20 s gives "1 min", and 4500 s gives 75 min, shown
        // as "1 h 15 min".
        val minutes = Math.round(seconds / 60).toInt().coerceAtLeast(1)
        return if (minutes < 60) Strings.format("%d min", minutes)
        else Strings.format("%d h %d min", minutes / 60, minutes % 60)
    }

    /** One step instruction. imminent = at the turn; otherwise "In X, ...". */
    fun buildInstruction(step: RouteStep, meters: Double, imminent: Boolean): Pair<String, String> {
        // Any unlisted type falls back to "Continue straight", the same as depart.
        val base = when (step.type) {
            "arrive" -> "Arrive at your destination"
            "depart" -> "Continue straight"
            "left" -> "Turn left"
            "right" -> "Turn right"
            "sharpLeft" -> "Turn sharp left"
            "sharpRight" -> "Turn sharp right"
            "slightLeft" -> "Bear left"
            "slightRight" -> "Bear right"
            "keepLeft" -> "Keep left"
            "keepRight" -> "Keep right"
            "uturn" -> "Make a U-turn"
            "roundabout" -> if (step.exit > 0) "At the roundabout, take exit %d" else "Enter the roundabout"
            else -> "Continue straight"
        }
        // The roundabout template is filled with the exit number in the US locale for speech and
        // through Strings.format for display; the other phrases go through Strings.translate.
        val english = if ("%d" in base) String.format(Locale.US, base, step.exit) else base
        val loc = if ("%d" in base) Strings.format(base, step.exit) else Strings.translate(base)
        // The road name is appended unless it is blank or the step is the arrival.
        val road = step.roadName.takeIf { it.isNotBlank() && step.type != "arrive" }
        val action = road?.let { Strings.format("%s onto %s", loc, it) } ?: loc
        val actionSpoken = road?.let { english + " onto " + it } ?: english
        // A negative distance gives the bare action, which updateProgress uses for the display
        // line; 300 m, not imminent, gives "In 300 metres, turn left onto …".
        return when {
            meters < 0 -> Pair(action, actionSpoken)
            imminent -> Pair(
                Strings.format("Now, %s", lowercaseFirst(action)),
                "Now, " + lowercaseFirst(actionSpoken),
            )
            else -> Pair(
                Strings.format("In %s, %s", formatDistanceSpoken(meters, false), lowercaseFirst(action)),
                "In " + formatDistanceSpoken(meters, true) + ", " + lowercaseFirst(actionSpoken),
            )
        }
    }

    fun formatDistanceSpoken(meters: Double, english: Boolean): String {
        val format: (String, Any) -> String =
            if (english) { fmt, arg -> String.format(Locale.US, fmt, arg) }
            else { fmt, arg -> Strings.format(fmt, arg) }
        // Values of 1000 m and up get one decimal of kilometres. Lower values round to 50 m with
        // 50 as the minimum: 20 gives "50 metres", 180 gives "200 metres", 2340 gives "2.3
        // kilometres".
        return if (meters >= 1000) format("%.1f kilometres", meters / 1000)
        else format("%d metres", (Math.round(meters / 50) * 50).toInt().coerceAtLeast(50))
    }

    /**
     * Clears the session and the display fields and passes null to the listener; routeIndex,
     * offRouteCount and the remaining values are left as they are.
     */
    fun reset() {
        state = "idle"
        route = null
        destination = null
        stepAnnouncements.clear()
        PlaybackTracker.navActive = false
        PlaybackTracker.turnDistance = ""
        PlaybackTracker.turnText = ""
        PlaybackTracker.turnDetail = ""
        PlaybackTracker.turnType = "straight"
        PlaybackTracker.turnIcon = null
        listener?.onRouteChanged(null)
        PlaybackTracker.scheduleReset()
    }

    fun updateProgress(lat: Double, lon: Double) {
        // Runs for each position fix; it does nothing while there is no route.
        val r = route ?: return
        val center = routeIndex
        // The window can't reach past the last point, so one call moves the match forward at most
        // 250 points and back at most 5.
        val hi = min(r.points.size - 1, center + 250)
        val lo = max(0, center - 5)
        var bestDist = Double.MAX_VALUE
        var bestIdx = center
        for (i in lo..hi) {
            val d = PlaceSearch.distanceMeters(lat, lon, r.points[i][0], r.points[i][1])
            if (d < bestDist) { bestDist = d; bestIdx = i }
        }
        progressMeters = r.cumulative[bestIdx]
        if (bestIdx < r.points.size - 1) {
            val segLen = r.cumulative[bestIdx + 1] - r.cumulative[bestIdx]
            val s1 = PlaceSearch.distanceMeters(lat, lon, r.points[bestIdx + 1][0], r.points[bestIdx + 1][1])
            // Adds half of how far the car has closed in on the next point. For a 40 m segment
            // with the car 10 m from the next point, that adds (40−10)×0.5 = 15 m.
            if (segLen > 0 && s1 < segLen) progressMeters += (segLen - s1).coerceIn(0.0, segLen) * 0.5
        }
        routeIndex = bestIdx
        val total = r.totalLength
        remainingMeters = max(0.0, total - progressMeters)
        // Time scales with distance: a 600 s, 6000 m route with 1500 m left gives 150 s.
        remainingSeconds = if (total > 0) r.duration * remainingMeters / total else 0.0
        if (bestDist > 45) offRouteCount++ else offRouteCount = 0
        // After 3 off-route fixes in a row, and at least 15 s since the last request, a lookup
        // starts from the estimated position and current bearing; arrival and cue handling are
        // skipped for that fix.
        if (offRouteCount >= 3 && SystemClock.elapsedRealtime() - lastRerouteMillis > 15000) {
            // Without a destination the method returns here, and the counter stays at 3 or more.
            val dest = destination ?: return
            lastRerouteMillis = SystemClock.elapsedRealtime()
            offRouteCount = 0
            Voice.speak(Strings.translate("Finding a new route"), "Finding a new route")
            val start = PlaybackTracker.estimatePosition()
            val routeBearing = PlaybackTracker.bearing
            executor.execute(RouteLookupTask(start, dest, routeBearing))
            return
        }
        if (remainingMeters < 30) {
            Voice.speak(Strings.translate("You have arrived"), "You have arrived")
            PlaybackTracker.navActive = true; PlaybackTracker.turnDistance = ""
            PlaybackTracker.turnText = Strings.translate("You have arrived")
            PlaybackTracker.turnType = "arrive"; PlaybackTracker.scheduleReset()
            // Arrival is declared within 30 m of the end; ActionTask kind 0 is posted to the main thread 8 s
            // later.
            mainHandler.postDelayed(ActionTask(0, destination), 8000)
            // Only state goes idle; route and destination stay set until reset.
            state = "idle"
            return
        }
        // Takes the first step whose distance mark lies more than 3 m past the progress, or the
        // last step if none does.
        val upcomingIdx = r.steps.indexOfFirst { it.distance > progressMeters + 3 }
            .let { if (it >= 0) it else r.steps.size - 1 }
        val next = r.steps[upcomingIdx]
        nextStepMeters = max(0.0, next.distance - progressMeters)
        // Spoken cue levels: 3 = early warning between 250 m and 420 m (850 m above speed 55),
        // 2 = within 160 m, 1 = within 45 m; each step speaks a level only once, nearer levels after farther.
        val earlyCueMeters = if (PlaybackTracker.speed > 55f) 850 else 420
        val level = when {
            nextStepMeters <= 45 -> 1
            nextStepMeters <= 160 -> 2
            nextStepMeters <= earlyCueMeters && nextStepMeters >= 250 -> 3
            else -> 0
        }
        // A missing entry reads as 9, so levels 1 to 3 all qualify and level 0 never speaks. A
        // step first seen at 150 m speaks level 2 and stores it; at 40 m, level 1 is below 2 and
        // speaks.
        val announced = stepAnnouncements[upcomingIdx] ?: 9
        if (level in 1 until announced) {
            stepAnnouncements[upcomingIdx] = level
            val ins = buildInstruction(next, nextStepMeters, level == 1)
            Voice.speak(ins.first, ins.second)
        }
        // Silent channel: live status on the display
        PlaybackTracker.navActive = true
        PlaybackTracker.turnDistance = formatDistance(nextStepMeters)
        // Distance −1 gives the bare action without the "In X" or "Now" prefix.
        PlaybackTracker.turnText = buildInstruction(next, -1.0, false).first
        // Sharp turns map to plain left or right, keep turns to slight, depart to straight; other
        // types pass through unchanged.
        PlaybackTracker.turnType = when (next.type) {
            "left", "sharpLeft" -> "left"; "right", "sharpRight" -> "right"
            "keepLeft" -> "slightLeft"; "keepRight" -> "slightRight"; "depart" -> "straight"
            else -> next.type
        }
        PlaybackTracker.turnIcon = null
        // Arrival clock time is now plus remainingSeconds, in English 12-hour form.
        val eta = SimpleDateFormat("h:mm a", Locale.ENGLISH)
            .format(Date(System.currentTimeMillis() + (remainingSeconds * 1000).toLong()))
        PlaybackTracker.turnDetail = "${formatDuration(remainingSeconds)} · ${formatDistance(remainingMeters)} · $eta"
        PlaybackTracker.scheduleReset()
    }

}
