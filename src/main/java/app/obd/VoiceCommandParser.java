/*
 * Turns a spoken phrase in English, Sinhala, Tamil or romanised forms into an action object, and
 * keeps the shared state of one speech-recognition session. parseCommand normalises the text and
 * then tries a fixed chain of keyword lists and regular expressions. The first rule that matches
 * decides the result, so the order of the rules is their priority. buildRecognizerIntent picks a
 * language tag from the static language field, and destroy releases the recognizer and resets the
 * state to "idle". All state is static, so every caller shares it.
 */
package app.obd;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import regex.GroupList;
import regex.MatchOutcome;
import regex.StringUtils;

/**
 * Every member shown here is static, so the class is used without instances.
 */
public abstract class VoiceCommandParser {
   /**
    * An empty value means LocaleDefaults.defaultLanguage is used; see buildRecognizerIntent.
    */
   public static String language = "";
   public static float micLevel;
   /**
    * Holds null when no recognizer is live, and destroy always leaves it null.
    */
   public static SpeechRecognizer recognizer = null;
   /**
    * Volatile, so a state written on one thread is seen by reads on other threads; destroy resets
    * it to "idle".
    */
   public static volatile String recognitionState = "idle";
   public static String partialText = "";
   public static String lastResult = "";
   /**
    * Maps a category key to its trigger phrases. Iteration follows insertion order, so when a
    * phrase holds words from two categories the earlier one wins: "find a bank near the hospital"
    * gives NearbyAction("atm").
    */
   public static final LinkedHashMap categoryKeywords;

   /**
    * Returns true at the first keyword found anywhere in the text. This is a substring test, not a
    * whole-word test, so "time" also matches "sometimes". With no keywords it returns false.
    */
   public static boolean matchesAny(String text, String... keywords) {
      boolean found = false;

      for (String keyword : keywords) {
         if (StringUtils.contains(text, keyword, false)) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Requests free-form recognition with partial results and up to 3 alternatives, and uses a
    * translated prompt.
    */
   public static Intent buildRecognizerIntent() {
      String primaryLang = language;
      if (primaryLang.length() == 0) {
         primaryLang = LocaleDefaults.defaultLanguage;
      }

      // Only "si" and "ta" get Sri Lankan tags; any other code falls back to "en-US". For example,
      // an empty language with default "ta" gives "ta-LK".
      String languageTag = primaryLang.equals("si") ? "si-LK" : (primaryLang.equals("ta") ? "ta-LK" : "en-US");
      Intent intent = (new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
         .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
         .putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag)
         .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
         .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
         .putExtra(RecognizerIntent.EXTRA_PROMPT, LocaleDefaults.translate("Say a command"));
      return intent;
   }

   /**
    * cancel is called before destroy. Any exception is swallowed, so the fields below are still
    * reset even if the recognizer throws.
    */
   public static void destroy() {
      try {
         SpeechRecognizer current = recognizer;
         if (current != null) {
            current.cancel();
         }

         current = recognizer;
         if (current != null) {
            current.destroy();
         }
      } catch (Exception ignored) {
      }

      recognizer = null;
      recognitionState = "idle";
   }

   /**
    * raw must not be null, because toLowerCase would throw. Normalisation lowercases with
    * Locale.ROOT, turns ? ! . , into spaces, collapses runs of whitespace and trims, so "Navigate,
    * to  Home!" becomes "navigate to home".
    */
   public static Action parseCommand(String raw) {
      String lower = raw.toLowerCase(Locale.ROOT);
      Pattern pattern = Pattern.compile("[?!.,]");
      Matcher matcher = pattern.matcher(lower);
      String normalized = matcher.replaceAll(" ");
      pattern = Pattern.compile("\\s+");
      normalized = pattern.matcher(normalized).replaceAll(" ");
      normalized = StringUtils.trim(normalized).toString();
      if (normalized.length() == 0) {
         return NoArgAction.NONE;
      }

      // Checked first because phrases like "පාර නවත්වන්න" also contain the navigation word "පාර"
      // and the pause word "නවත්වන්න". Those would otherwise be read as a navigation or pause
      // command.
      if (matchesAny(
         normalized,
         "stop navigation",
         "end navigation",
         "cancel navigation",
         "cancel route",
         "stop route",
         "end route",
         "navigation නවත්වන්න",
         "පාර නවත්වන්න",
         "வழிசெலுத்தலை நிறுத்து",
         "navigation nawaththanna"
      )) {
         return NoArgAction.STOP_NAVIGATION;
      }

      String[] homeWords = new String[]{"home", "ගෙදර", "gedara", "වීඩ", "வீடு", "வீட்டுக்கு", "veedu"};
      String[] workWords = new String[]{"work", "office", "වැඩ", "ඔෆිස්", "කාර්යාල", "wadata", "office ekata", "வேலை", "அலுவலக"};
      // This flag gates the home, work and nearby-category rules below.
      boolean isNavigate = matchesAny(
         normalized,
         "take me",
         "navigate",
         "go to",
         "drive to",
         "directions to",
         "route to",
         "let's go",
         "lets go",
         "යන්න",
         "යමු",
         "ගෙනියන්න",
         "පාර",
         "yanna",
         "yamu",
         "paara",
         "para pennanna",
         "போ",
         "செல்",
         "போகலாம்",
         "வழி",
         "pogalam"
      );
      // && binds tighter than ||. So "take me home" needs both a verb and a home word, but a bare
      // "home" or "go home" is enough alone.
      if (isNavigate && matchesAny(normalized, homeWords)
         || normalized.equals("home")
         || normalized.equals("go home")) {
         return NoArgAction.NAVIGATE_HOME;
      }

      // A work word with no navigation verb, such as "office", is not read as NAVIGATE_WORK and
      // falls through to later rules.
      if (isNavigate && matchesAny(normalized, workWords)) {
         return NoArgAction.NAVIGATE_WORK;
      }

      // A category word only counts together with a navigation or "nearby" word
      Iterator entries = categoryKeywords.entrySet().iterator();
      while (entries.hasNext()) {
         Map.Entry entry = (Map.Entry)entries.next();
         String keyword = (String)entry.getKey();
         List words = (List)entry.getValue();
         // An empty list is skipped; none of the lists built in the static block is empty.
         if (words.isEmpty()) {
            continue;
         }

         Iterator wordIterator = words.iterator();
         while (wordIterator.hasNext()) {
            // The leading space lets the " eat" entry match at the very start of the phrase: "eat
            // near me" becomes " eat near me".
            if (StringUtils.contains(" " + normalized, (String)wordIterator.next(), false)) {
               // Without a navigation or nearby word, break leaves only this category's word loop,
               // and the next category is tried. So a bare "hospital" falls through, while "go to
               // hospital" becomes NearbyAction("hospital") rather than NavigateAction.
               if (!isNavigate && !matchesAny(
                  normalized,
                  "near",
                  "nearest",
                  "find",
                  "closest",
                  "ළඟ",
                  "ළඟම",
                  "කිට්ටු",
                  "අරන්",
                  "அருகில்",
                  "கிட்ட"
               )) {
                  break;
               }

               return new NearbyAction(keyword);
            }
         }
      }

      // "navigate to the mall" captures "the mall", and the leading "the " is then dropped, giving
      // "mall". A bare "go back" is left to the previous-track rule.
      pattern = Pattern.compile("^(?:please )?(?:navigate|take me|go|drive|directions|route|get me)(?: me)?(?: to| towards)? (?!back$)(.+)$");
      matcher = pattern.matcher(normalized);
      MatchOutcome match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         // Only one leading "the " is removed. An empty destination falls through to later rules.
         String dest = StringUtils.trim(StringUtils.removePrefix((String)((GroupList)match.getGroups()).get(1), "the ")).toString();
         if (dest.length() > 0) {
            return new NavigateAction(dest);
         }
      }

      // Matches a Sinhala or romanised destination, an optional dative ending and a verb at the
      // end. For "kandy ekata yanna" the lazy group stops at "kandy".
      pattern = Pattern.compile("^(.+?)\\s*(?:ට|වලට|කට|ta|ata|ekata)?\\s*(?:යන්න|යමු|පාර පෙන්වන්න|ගෙනියන්න|yanna|yamu)$");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         // The group is trimmed, then one trailing "ට" is removed and the result is trimmed again.
         String dest = StringUtils.trim(StringUtils.removeSuffix(StringUtils.trim((String)((GroupList)match.getGroups()).get(1)).toString(), "ට")).toString();
         if (dest.length() > 0) {
            return new NavigateAction(dest);
         }
      }

      // Tamil form of the same idea: a place, an optional case ending, then a verb at the end of
      // the phrase.
      pattern = Pattern.compile("^(.+?)\\s*(?:க்கு|உக்கு|ற்கு)?\\s*(?:போ|போகவும்|செல்|செல்லவும்|போகலாம்|வழி காட்டு)$");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         String place = StringUtils.trim((String)((GroupList)match.getGroups()).get(1)).toString();
         if (place.length() > 0) {
            return new NavigateAction(place);
         }
      }

      // Checked before the radio pattern, so "turn off radio" does not become RadioAction("turn
      // off").
      if (matchesAny(
         normalized,
         "stop radio",
         "radio off",
         "turn off radio",
         "රේඩියෝ නවත්වන්න",
         "வானொலியை நிறுத்து"
      )) {
         return NoArgAction.STOP_RADIO;
      }

      // For "play the jazz fm", group 1 is "the jazz" and group 2 is "fm", which gives
      // RadioAction("jazz fm").
      pattern = Pattern.compile("^(?:play|put on|tune to|open|start)? ?(.+?) ?(fm|radio)$");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         CharSequence stationInput = (CharSequence)((GroupList)match.getGroups()).get(1);
         Pattern articlePattern = Pattern.compile("^(the|a)\\s+");
         String station = articlePattern.matcher(stationInput).replaceAll("");
         station = StringUtils.trim(station).toString();
         // With "fm" the suffix is put back, so the station name keeps it.
         if (Intrinsics.areEqual(((GroupList)match.getGroups()).get(2), "fm") && station.length() > 0) {
            return new RadioAction(station + " fm");
         }

         // For "play radio" the optional verb is skipped when backtracking, so group 1 is "play".
         // This set turns such leftovers into RadioAction("").
         if (station.length() > 0
            && !SetsKt.setOf(new String[]{"play", "open", "start", "the", "internet"}).contains(station)) {
            return new RadioAction(station);
         }

         return new RadioAction("");
      }

      if (matchesAny(normalized, "radio", "රේඩියෝ", "வானொலி", "ரேடியோ")) {
         return new RadioAction("");
      }

      // Reached only when nothing above matched, so a bare "go back" lands on the previous-track
      // rule below.
      if (matchesAny(normalized, "next song", "next track", "skip", "next", "ඊළඟ", "ඊලඟ", "eelanga", "அடுத்த")) {
         return NoArgAction.NEXT_TRACK;
      }

      if (matchesAny(
         normalized,
         "previous",
         "last song",
         "go back",
         "කලින්",
         "kalin",
         "முந்தைய"
      )) {
         return NoArgAction.PREVIOUS_TRACK;
      }

      // The bare stop words here only apply once the navigation and radio stop phrases above have
      // failed.
      if (matchesAny(
         normalized,
         "pause",
         "stop music",
         "stop the music",
         "stop song",
         "සින්දුව නවත්වන්න",
         "නවත්වන්න",
         "nawaththanna",
         "நிறுத்து"
      )) {
         return NoArgAction.PAUSE;
      }

      // Any phrase containing "play" or "music" ends here if nothing above matched, so "turn the
      // music volume up" gives PLAY, not a volume change.
      if (matchesAny(
         normalized,
         "play",
         "resume",
         "music",
         "song",
         "සින්දු",
         "සංගීත",
         "sindu",
         "music danna",
         "பாடல்",
         "இசை"
      )) {
         return NoArgAction.PLAY;
      }

      // The level is a whole number from 0 to 100, so parseInt cannot overflow.
      pattern = Pattern.compile("(?:volume|sound)(?: to)? (100|\\d{1,2})\\b");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         return new VolumeAction(0, Integer.parseInt((String)((GroupList)match.getGroups()).get(1)));
      }

      if (matchesAny(
         normalized,
         "volume up",
         "louder",
         "increase volume",
         "turn it up",
         "sound up",
         "සද්දේ වැඩි",
         "ශබ්දය වැඩි",
         "sadde wadi",
         "சத்தம் அதிக",
         "ஒலி அதிக"
      )) {
         // Up and down use a first argument of 1 or -1 with -1 as the second. Mute below passes
         // (0, 0).
         return new VolumeAction(1, -1);
      }

      if (matchesAny(
         normalized,
         "volume down",
         "quieter",
         "lower the volume",
         "decrease volume",
         "turn it down",
         "සද්දේ අඩු",
         "ශබ්දය අඩු",
         "sadde adu",
         "சத்தம் குறை",
         "ஒலி குறை"
      )) {
         return new VolumeAction(-1, -1);
      }

      if (matchesAny(normalized, "mute", "silence")) {
         return new VolumeAction(0, 0);
      }

      // After the keyword, the number must start with a digit or + and have at least six more
      // digits or spaces. "call 555 0100" gives CallAction("5550100").
      pattern = Pattern.compile("(?:call|dial|කෝල්|அழை)\\D*([0-9+][0-9 ]{6,})");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         return new CallAction(StringsKt.replace((String)((GroupList)match.getGroups()).get(1), " ", "", false));
      }

      // A call word with no usable number gives an empty CallAction.
      if (matchesAny(
         normalized,
         "call",
         "phone",
         "කෝල්",
         "අමතන්න",
         "dial",
         "அழை",
         "போன்"
      )) {
         return new CallAction("");
      }

      if (matchesAny(
         normalized,
         "time",
         "වෙලාව",
         "කීයද",
         "welawa",
         "நேரம்"
      )) {
         return NoArgAction.TIME;
      }

      // The engine guard sends "engine temperature" on to the ENGINE rule.
      if (matchesAny(
         normalized,
         "weather",
         "rain",
         "temperature",
         "කාලගුණ",
         "වැස්ස",
         "kalaguna",
         "வானிலை",
         "மழை"
      ) && !matchesAny(normalized, "engine", "එන්ජින්", "என்ஜின்")) {
         return NoArgAction.WEATHER;
      }

      // A substring test, so any phrase containing "date", such as "update", also lands here.
      if (matchesAny(
         normalized,
         "date",
         "today",
         "දිනය",
         "අද",
         "தேதி",
         "இன்று"
      )) {
         return NoArgAction.DATE;
      }

      if (matchesAny(
         normalized,
         "where am i",
         "my location",
         "මම කොහෙද",
         "කොහෙද ඉන්නේ",
         "நான் எங்கே"
      )) {
         return NoArgAction.WHERE_AM_I;
      }

      // Checked before ENGINE, so "check engine oil" gives REMINDERS.
      if (matchesAny(
         normalized,
         "reminder",
         "licence",
         "license",
         "insurance",
         "service",
         "oil",
         "සිහිකැඳවීම්",
         "ලයිසන්",
         "රක්ෂණ",
         "සර්විස්",
         "நினைவூட்டல்",
         "காப்பீடு"
      )) {
         return NoArgAction.REMINDERS;
      }

      // Takes 2 or 3 digits, so parseInt cannot overflow. "speed limit 5" does not match.
      pattern = Pattern.compile("speed limit (?:to )?(\\d{2,3})");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         return new SpeedLimitAction(Integer.parseInt((String)((GroupList)match.getGroups()).get(1)));
      }

      if (matchesAny(
         normalized,
         "lights on",
         "headlights on",
         "ලයිට් දාන්න",
         "lights danna"
      )) {
         return new LightsAction("on");
      }

      if (matchesAny(
         normalized,
         "lights off",
         "headlights off",
         "ලයිට් නිවන්න",
         "lights niwanna"
      )) {
         return new LightsAction("off");
      }

      if (matchesAny(normalized, "lights auto", "automatic lights")) {
         return new LightsAction("auto");
      }

      // Themes are tried in list order, and the first name found wins.
      for (Object theme : Util.toList(new String[]{"aurora", "crystal", "onyx", "horizon", "velocity", "studio"})) {
         if (StringUtils.contains(normalized, (String)theme, false)) {
            return new ThemeAction((String)theme);
         }
      }

      if (matchesAny(
         normalized,
         "engine",
         "obd",
         "car health",
         "check engine",
         "එන්ජින්",
         "என்ஜின்"
      )) {
         return NoArgAction.ENGINE;
      }

      // Checked before the open-app rule, so "open map" gives MAP.
      if (matchesAny(normalized, "map", "සිතියම", "வரைபடம்")) {
         return NoArgAction.MAP;
      }

      // Any other "open X" phrase gives OpenAppAction with the trimmed rest; "launch calculator"
      // gives "calculator".
      pattern = Pattern.compile("^(?:open|launch|start|විවෘත කරන්න|திற) (.+)$");
      matcher = pattern.matcher(normalized);
      match = ParseHelpers.findMatch(matcher, 0, normalized);
      if (match != null) {
         return new OpenAppAction(StringUtils.trim((String)((GroupList)match.getGroups()).get(1)).toString());
      }

      if (matchesAny(
         normalized,
         "help",
         "what can you do",
         "උදව්",
         "உதவி"
      )) {
         return NoArgAction.HELP;
      }

      // NONE is returned when no rule matched, just as for empty input.
      return NoArgAction.NONE;
   }

   static {
      List fuelWords = Util.toList(new String[]{
         "petrol",
         "fuel",
         "filling station",
         "gas station",
         "diesel",
         "shed",
         "පෙට්\u200dරල්",
         "ඉන්ධන",
         "ෂෙඩ්",
         "ෆිලිං",
         "பெட்ரோல்",
         "எரிபொருள்",
         "ஷெட்"
      });
      Pair fuel = new Pair("fuel", fuelWords);
      List atmWords = Util.toList(new String[]{"atm", "cash machine", "bank", "ඒටීඑම්", "බැංකු", "வங்கி", "ஏடிஎம்"});
      Pair atm = new Pair("atm", atmWords);
      List hospitalWords = Util.toList(new String[]{"hospital", "clinic", "රෝහල", "ඉස්පිරිතාල", "මෙඩිකල්", "மருத்துவமனை"});
      Pair hospital = new Pair("hospital", hospitalWords);
      List pharmacyWords = Util.toList(new String[]{"pharmacy", "chemist", "ෆාමසි", "ඖෂධ", "மருந்தகம்"});
      Pair pharmacy = new Pair("pharmacy", pharmacyWords);
      // " eat" counts only at a word's start, so "weather" and "seat" ask for no restaurant.
      List restaurantWords = Util.toList(new String[]{"restaurant", "food", " eat", "hotel to eat", "කෑම", "කඩේ", "உணவு", "சாப்பாடு"});
      Pair restaurant = new Pair("restaurant", restaurantWords);
      List parkingWords = Util.toList(new String[]{"parking", "car park", "පාකින්", "வாகன நிறுத்த"});
      Pair parking = new Pair("parking", parkingWords);
      List policeWords = Util.toList(new String[]{"police", "පොලිස්", "பொலிஸ்", "காவல்"});
      // The argument order here becomes the category priority used in parseCommand.
      categoryKeywords = ParseHelpers.linkedMapOf(fuel, atm, hospital, pharmacy, restaurant, parking, new Pair("police", policeWords));
   }
}
