package app.obd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.SpeechRecognizer;
import android.text.format.DateFormat;
import android.view.View;

import app.launcher.delegates.AddressCallback;
import app.launcher.delegates.ResultListener;

import com.lanneno.launcher.MainActivity;

import compat.PlatformCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * The voice assistant's side of the launcher: listen() opens the overlay with a recogniser
 * session, and the text it hears (or an example chip's phrase) arrives here as the overlay's
 * callback. Each parsed command runs through the launcher's own commands (the ones its buttons
 * use) and is answered aloud; the answer also shows on the overlay.
 */
public final class VoiceCommands implements ResultListener {
    public final MainActivity activity;

    public VoiceCommands(MainActivity activity) {
        this.activity = activity;
    }

    /** voice(): opens the overlay and starts listening for one command. */
    public void listen() {
        MainActivity a = activity;
        // A voice app picked in the settings takes the command instead ("nova" is the built-in one).
        String app = a.prefs.getVoiceApp();
        if (!app.equals("nova")) {
            Intent launch = a.getPackageManager().getLaunchIntentForPackage(app);
            if (launch != null) {
                a.startActivity(launch);
                return;
            }
        }
        if (PlatformCompat.checkRecordAudioPermission(a) != PackageManager.PERMISSION_GRANTED) {
            // Request 9 calls voice() again once it is allowed.
            PlatformCompat.requestPermissionsWithCode9(a, new String[]{Manifest.permission.RECORD_AUDIO});
            return;
        }
        VoiceCommandParser.destroy();
        VoiceCommandParser.partialText = "";
        VoiceCommandParser.lastResult = "";
        a.voiceOverlay.setVisibility(View.VISIBLE);
        a.voiceOverlay.invalidate();
        if (!SpeechRecognizer.isRecognitionAvailable(a)) {
            VoiceCommandParser.lastResult = Strings.translate("Voice recognition isn't available on this device.");
            return;
        }
        VoiceCommandParser.language = a.prefs.getVoiceLang();
        // The wake loop lets the microphone go within one read once the session is marked.
        MicUsage.set("voice", "listening");
        a.handler.postDelayed(this::startRecognizer, WakeLoop.ready ? 200L : 0L);
    }

    private void startRecognizer() {
        // Closed in the meantime.
        if (!MicUsage.states.containsKey("voice")) return;
        try {
            SpeechRecognizer r = SpeechRecognizer.createSpeechRecognizer(activity);
            VoiceCommandParser.recognizer = r;
            r.setRecognitionListener(new VoiceListener(this));
            r.startListening(VoiceCommandParser.buildRecognizerIntent());
        } catch (RuntimeException e) {
            VoiceCommandParser.destroy();
            MicUsage.set("voice", "idle");
            VoiceCommandParser.lastResult = Strings.translate("Voice recognition is busy. Try again.");
        }
    }

    /** The overlay is dismissed: a session still listening ends without running anything. */
    public void close() {
        VoiceCommandParser.destroy();
        MicUsage.set("voice", "idle");
        activity.voiceOverlay.setVisibility(View.GONE);
    }

    /**
     * The heard text (VoiceListener), or an example chip's phrase (the overlay). Null means the
     * recogniser gave up; VoiceListener has then put the reason in lastResult.
     */
    @Override
    public Object call(Object value) {
        // Ends the session; a chip tapped while listening cuts it short.
        VoiceCommandParser.destroy();
        MicUsage.set("voice", "idle");
        String text = (String) value;
        if (text != null) {
            VoiceCommandParser.partialText = text;
            run(VoiceCommandParser.parseCommand(text));
        } else if (VoiceCommandParser.lastResult.length() == 0) {
            run(NoArgAction.NONE);
        } else {
            PlaybackTracker.scheduleReset();
        }
        return Unit.INSTANCE;
    }

    /**
     * Carries out one command. Commands that show something (a screen, the map, an app) close the
     * overlay; answers (time, weather, help, ...) stay on it until it is dismissed.
     */
    public void run(Action c) {
        MainActivity a = activity;
        boolean close = true;
        if (c == NoArgAction.STOP_NAVIGATION) {
            a.navCancel();
            say("Navigation stopped.");
        } else if (c == NoArgAction.NAVIGATE_HOME) {
            a.navHome();
            say("Taking you home.");
        } else if (c == NoArgAction.NAVIGATE_WORK) {
            a.navWork();
            say("Taking you to work.");
        } else if (c instanceof NearbyAction) {
            String kind = ((NearbyAction) c).kind;
            a.navNearby(kind);
            say("Finding %s nearby.", nearbyLabel(kind));
        } else if (c instanceof NavigateAction) {
            // The map's place search, as its search box runs it.
            String place = ((NavigateAction) c).query;
            double[] pos = a.nav().position();
            PlaceSearch.INSTANCE.searchPlacesAsync(place, pos[0], pos[1], list -> {
                a.nav().showResults(place, list, null);
                return Unit.INSTANCE;
            });
            say("Searching for %s.", place);
        } else if (c == NoArgAction.STOP_RADIO) {
            RadioController.stop(a);
            say("Radio stopped.");
        } else if (c instanceof RadioAction) {
            playRadio(((RadioAction) c).name);
        } else if (c == NoArgAction.NEXT_TRACK) {
            a.next();
            say("Next track.");
        } else if (c == NoArgAction.PREVIOUS_TRACK) {
            a.prev();
            say("Previous track.");
        } else if (c == NoArgAction.PAUSE) {
            if (RadioController.isActive()) {
                RadioController.stop(a);
            } else if (PlaybackTracker.playing) {
                a.playPause();
            }
            say("Paused.");
        } else if (c == NoArgAction.PLAY) {
            // Nothing to resume: the music app.
            if (PlaybackTracker.mediaController == null) {
                a.music();
            } else if (!PlaybackTracker.playing) {
                a.playPause();
            }
            say("Playing.");
        } else if (c instanceof VolumeAction) {
            VolumeAction v = (VolumeAction) c;
            if (v.dir != 0) {
                a.volumeStep(v.dir);
                say(v.dir > 0 ? "Volume up." : "Volume down.");
            } else if (v.value == 0) {
                a.setVolume(0f);
                say("Muted.");
            } else {
                // The level is a percentage, as the volume shows on the home screens.
                a.setVolume(v.value / 100f);
                say("Volume %d.", v.value);
            }
        } else if (c instanceof CallAction) {
            String number = ((CallAction) c).number;
            if (number.length() == 0) {
                a.phone();
                say("Opening the phone.");
            } else {
                a.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Digit by digit, not as one large number.
                say("Dialling %s.", number.replace("", " ").trim());
            }
        } else if (c == NoArgAction.TIME) {
            close = false;
            String pattern = DateFormat.is24HourFormat(a) ? "HH:mm" : "h:mm a";
            answer(Strings.format("It's %s.", new SimpleDateFormat(pattern, Strings.locale()).format(new Date())),
                    String.format(Locale.US, "It's %s.", new SimpleDateFormat(pattern, Locale.US).format(new Date())));
        } else if (c == NoArgAction.DATE) {
            close = false;
            String pattern = "EEEE, d MMMM yyyy";
            answer(Strings.format("Today is %s.", new SimpleDateFormat(pattern, Strings.locale()).format(new Date())),
                    String.format(Locale.US, "Today is %s.", new SimpleDateFormat(pattern, Locale.US).format(new Date())));
        } else if (c == NoArgAction.WEATHER) {
            close = false;
            if (!a.wOk) {
                say("The weather isn't available yet.");
            } else {
                say("It's %d degrees%s%s, with a high of %d and a low of %d.", a.wTemp,
                        a.wDesc.length() > 0 ? ", " + a.wDesc.toLowerCase(Locale.ROOT) : "",
                        a.wPlace.length() > 0 ? " in " + a.wPlace : "", a.wHi, a.wLo);
            }
        } else if (c == NoArgAction.WHERE_AM_I) {
            close = false;
            whereAmI();
        } else if (c == NoArgAction.REMINDERS) {
            a.openReminders();
            int due = ReminderManager.countOverdue();
            if (due == 0) {
                say("Nothing is due.");
            } else if (due == 1) {
                say("One reminder needs attention.");
            } else {
                say("%d reminders need attention.", due);
            }
        } else if (c instanceof SpeedLimitAction) {
            int kmh = ((SpeedLimitAction) c).kmh;
            a.prefs.prefs.edit().putInt("limit", kmh).apply();
            a.requestRedraw();
            say("Speed limit set to %d kilometres per hour.", kmh);
        } else if (c instanceof LightsAction) {
            String mode = ((LightsAction) c).mode;
            a.prefs.setLights(mode);
            a.requestRedraw();
            say(mode.equals("on") ? "Lights on." : mode.equals("off") ? "Lights off." : "Lights on automatic.");
        } else if (c instanceof ThemeAction) {
            String id = ((ThemeAction) c).id;
            a.prefs.setTheme(id);
            a.goHome();
            say("Switched to %s.", Character.toUpperCase(id.charAt(0)) + id.substring(1));
        } else if (c == NoArgAction.ENGINE) {
            a.openObd();
            say("Opening vehicle health.");
        } else if (c instanceof OpenAppAction) {
            close = openApp(((OpenAppAction) c).name);
        } else if (c == NoArgAction.MAP) {
            a.openMaps();
            say("Opening the map.");
        } else if (c == NoArgAction.HELP) {
            close = false;
            say("Try: take me home, find fuel nearby, play radio, next song, volume up, or what's the weather.");
        } else {
            close = false;
            say("Sorry, I didn't understand that. Say help for examples.");
        }
        if (close) {
            a.voiceOverlay.setVisibility(View.GONE);
        }
        a.requestRedraw();
    }

    private static String nearbyLabel(String kind) {
        switch (kind) {
            case "atm":
                return "an ATM";
            case "hospital":
            case "pharmacy":
            case "restaurant":
                return "a " + kind;
            case "police":
                return "the police";
            default:
                return kind;
        }
    }

    /** A station by name: a favourite first, else the directory's best match. */
    private void playRadio(String name) {
        MainActivity a = activity;
        if (name.length() == 0) {
            a.openRadio();
            say("Opening the radio.");
            return;
        }
        for (Object o : RadioController.loadFavorites(a)) {
            RadioStation st = (RadioStation) o;
            if (st.name.toLowerCase(Locale.ROOT).contains(name)) {
                RadioController.play(a, st);
                say("Playing %s.", st.name);
                return;
            }
        }
        say("Looking for %s.", name);
        RadioController.loadServers(a);
        RadioController.fetchStations("q:" + name, result -> {
            List list = (List) result;
            if (list == null) {
                say("The station directory can't be reached.");
            } else if (list.isEmpty()) {
                say("I couldn't find %s.", name);
            } else {
                RadioStation st = (RadioStation) list.get(0);
                RadioController.play(a, st);
                say("Playing %s.", st.name);
            }
            return Unit.INSTANCE;
        });
    }

    /** Launches the app whose name is the spoken one, or else the first that contains it. */
    private boolean openApp(String name) {
        MainActivity a = activity;
        PackageManager pm = a.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo found = null;
        String foundLabel = name;
        for (ResolveInfo r : pm.queryIntentActivities(main, 0)) {
            String label = r.loadLabel(pm).toString();
            String lower = label.toLowerCase(Locale.ROOT);
            if (lower.equals(name) || (found == null && lower.contains(name))) {
                found = r;
                foundLabel = label;
                if (lower.equals(name)) break;
            }
        }
        if (found == null) {
            say("I couldn't find an app called %s.", name);
            return false;
        }
        a.startActivity(new Intent(main).setClassName(found.activityInfo.packageName, found.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        say("Opening %s.", foundLabel);
        return true;
    }

    private void whereAmI() {
        if (!activity.speedTracker.hasGpsFix) {
            say("I don't know where we are yet.");
            return;
        }
        say("Looking up where we are.");
        double[] pos = activity.nav().position();
        PlaceSearch.executor.execute(new GeocodeTask(activity, pos[0], pos[1], (AddressCallback) address -> {
            if (address == null) {
                say("I couldn't look up this place.");
            } else {
                say("We're at %s.", address);
            }
        }, 0));
    }

    /** Says fmt (formatted with args), and shows it on the overlay. */
    private void say(String fmt, Object... args) {
        if (args.length == 0) {
            answer(Strings.translate(fmt), fmt);
        } else {
            answer(Strings.format(fmt, args), String.format(Locale.US, fmt, args));
        }
    }

    private void answer(String display, String english) {
        VoiceCommandParser.lastResult = display;
        // The app language, so the map's mute (which drops lines without one) leaves answers alone.
        SpeechManager.speak(display, english, Strings.language, 0);
        PlaybackTracker.scheduleReset();
    }
}
