package com.lanneno.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;

import app.launcher.delegates.ActivityRunnable;
import app.launcher.delegates.ActivityAction;
import app.obd.AppPrefs;
import app.obd.CarCatalog;
import app.obd.CarModel;
import app.obd.ObdConnector;
import app.obd.PlaybackTracker;
import app.obd.RadioController;
import app.obd.SpeedTracker;
import app.obd.Strings;
import app.obd.ThemePack;
import app.ui.AppDrawer;
import app.ui.DashboardRenderer;
import app.ui.StudioScreen;
import app.ui.GarageScreen;
import app.ui.LauncherActions;
import app.ui.LicenceScreen;
import app.ui.MapNavigator;
import app.ui.MapOverlayView;
import app.ui.NavigationListener;
import app.ui.ObdScreen;
import app.ui.PopupDialog;
import app.ui.ReminderDashboard;
import app.ui.Scene;
import app.ui.SceneView;
import app.ui.Screen;
import app.ui.ThemeStorePage;
import app.ui.VelocityScreen;
import app.ui.VoiceOverlayView;
import com.lanneno.launcher.core.NovaListener;
import compat.PlatformCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

/**
 * The launcher: holds its state, stacks the stage and its overlays, and carries out the commands
 * the screens send through LauncherActions and the map overlay through NavigationListener.
 */
public final class MainActivity extends Activity implements LauncherActions, NavigationListener {

    public AppPrefs prefs;
    public SpeedTracker speedTracker;
    public AudioManager audio;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Home layouts by theme id; GarageScreen and ThemeStorePage read it. */
    public final LinkedHashMap<String, Screen> themes = new LinkedHashMap<>();

    public FrameLayout root;
    public SceneView sceneView;
    public AppDrawer drawer;
    public MapOverlayView mapOverlay;
    public VoiceOverlayView voiceOverlay;

    /** Whether the map follows the car. */
    public boolean following = true;

    /** Weather shown on the home screens; filled when a forecast arrives. */
    public boolean wOk;
    public int wTemp;
    public int wHi;
    public int wLo;
    public String wKind = "cloud";
    public boolean wDay = true;
    public String wDesc = "";
    public String wPlace = "";
    public List wHours = new ArrayList();
    public String sunset;
    /** Fetches the forecast for the car's position; made by the first refreshWeather. */
    public app.obd.WeatherFetcher weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPrefs(this);
        restoreLook(this);
        SettingsMenu.start(this);
        CarCare.start(this);
        app.obd.LicenseValidator.init(this, prefs);
        app.obd.UpdateManager.appContext = getApplicationContext();
        app.render.SceneLoader.assets = app.render.CardRenderer.assets = getAssets();
        app.obd.UpdateManager.prefs = prefs;
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ActivityAction stage = new ActivityAction(this, 0);
        speedTracker = new SpeedTracker(this, prefs, stage);

        themes.put("aurora", new DashboardRenderer(0));
        themes.put("crystal", new DashboardRenderer(1));
        themes.put("horizon", new DashboardRenderer(2));
        themes.put("onyx", new DashboardRenderer(3));
        themes.put("velocity", new VelocityScreen());
        themes.put("studio", new StudioScreen());

        root = new FrameLayout(this);
        sceneView = new SceneView(this, stage);
        mapOverlay = new MapOverlayView(this, this);
        drawer = new AppDrawer(this, this);
        voiceOverlay = new VoiceOverlayView(this, startVoice(this), new ActivityAction(this, 1), new ActivityAction(this, 2));
        FrameLayout popups = new FrameLayout(this);
        root.addView(sceneView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(mapOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(drawer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(voiceOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(popups, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        PopupDialog.Companion.setOverlayRoot(popups);
        PopupDialog.Companion.setBackgroundImage(stage);
        PlaybackTracker.stage = sceneView;
        setContentView(root);

        goHome();

        if (speedTracker.hasLocationPermission()) {
            speedTracker.startListening();
        } else {
            PlatformCompat.requestPermissionsWithCode7(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
        for (int k = 0; k <= 6; k++) {
            handler.post(new ActivityRunnable(this, k));
        }
        checkUpdates(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode(this);
        // Sessions and notifications may have changed while another app was in front.
        NovaListener listener = NovaListener.instance;
        if (listener != null) listener.scanActiveNotifications();
        requestRedraw();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) applyImmersiveMode(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (PlaybackTracker.stage == sceneView) PlaybackTracker.stage = null;
        super.onDestroy();
    }

    /** Back closes the top popup, then an open overlay, then returns home. */
    @Override
    public void onBackPressed() {
        ArrayList<PopupDialog> popups = PopupDialog.Companion.getActivePopups();
        if (!popups.isEmpty()) {
            popups.get(popups.size() - 1).dismiss();
        } else if (voiceOverlay.getVisibility() == View.VISIBLE) {
            voiceCommands.close();
        } else if (stationPanel != null && stationPanel.getVisibility() == View.VISIBLE) {
            stationPanel.hide();
        } else if (drawer.getVisibility() == View.VISIBLE) {
            drawer.hide();
        } else if (mapOverlay.getVisibility() == View.VISIBLE) {
            closeNavMap();
        } else {
            goHome();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == 0;
        switch (requestCode) {
            case 7: // location
                if (granted) speedTracker.startListening();
                break;
            case 9: // microphone for a voice command
                if (granted) voice();
                break;
            case 12: // nearby devices for the OBD adapter
                if (granted) obdConnectDialog();
                break;
            case 13: // microphone for the wake phrase
                if (granted) trainWake();
                break;
            default:
                return;
        }
        requestRedraw();
    }

    /* ---------- the frame's state ---------- */

    /** The Scene every frame is drawn from. */
    public static Scene buildScene(MainActivity a) {
        AppPrefs p = a.prefs;
        SpeedTracker t = a.speedTracker;
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String mode = p.getMode();
        boolean night = isNight(mode, hour);
        String lights = p.getLights();
        boolean lightsOn = lights.equals("on") || (!lights.equals("off") && night);

        double hours = t.movingTimeMs / 3600000.0;
        int avgSpeed = hours > 0 ? (int) Math.round(t.distanceKm / hours) : 0;
        String heading = "\u2014";
        if (t.bearing >= 0f) {
            heading = new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[Math.round(t.bearing / 45f) % 8];
        }
        boolean online = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
            online = cm != null && cm.getActiveNetwork() != null;
        } catch (RuntimeException ignored) {
        }

        Date date = now.getTime();
        Locale locale = new Locale(p.getLanguage());
        // The clock style from the settings menu: "12", "24", or "auto" (the system's).
        String clock = p.prefs.getString("clock", "auto");
        boolean h24 = clock.equals("24") || (!clock.equals("12") && DateFormat.is24HourFormat(a));
        String time = new SimpleDateFormat(h24 ? "HH:mm" : "h:mm", locale).format(date);
        String ampm = h24 ? "" : (hour < 12 ? "AM" : "PM");
        String greeting = Strings.translate(hour < 5 ? "Good evening" : hour < 12 ? "Good morning" : hour < 17 ? "Good afternoon" : "Good evening");

        int max = a.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volFrac = max > 0 ? a.audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 0f;

        String carId = p.prefs.getString("car", "vezel");
        CarModel car = CarCatalog.findCar(carId);
        String paintKey = p.getPaint();
        int paint = CarCatalog.paintColor(p.prefs.getInt("paintHue", 200), paintKey, carId);

        return new Scene(a, night, lightsOn, lights, (int) t.speedKmh, p.getLimit(), p.prefs.getBoolean("alert", true),
                t.distanceKm, (int) (t.movingTimeMs / 60000L), avgSpeed, heading, t.hasGpsFix, t.hasLocationPermission(), online,
                time, ampm,
                new SimpleDateFormat("EEEE, d MMMM", locale).format(date),
                new SimpleDateFormat("EEE, d MMM", locale).format(date),
                new SimpleDateFormat("d MMM", locale).format(date),
                greeting, p.getName(),
                a.wOk, a.wTemp, a.wHi, a.wLo, a.wKind, a.wDay, a.wDesc, a.wPlace, a.wHours, a.sunset,
                a.audio.isMusicActive(), volFrac, Math.round(volFrac * 100f) + "%",
                p.getTheme(), carId, car.name, car.body, paint, CarCatalog.paintLabel(paintKey),
                p.prefs.getString("finish", "metallic"), mode, p.prefs.getBoolean("dim", false),
                p.getHome().length() > 0, p.getWork().length() > 0, paintKey);
    }

    /** Mode "day" or "night" is fixed; "auto" is night from 18:00 to 06:00. */
    private static boolean isNight(String mode, int hour) {
        return mode.equals("night") || (!mode.equals("day") && (hour >= 18 || hour < 6));
    }

    /** A quarter-size picture of the stage, stretched behind a popup as its backdrop. */
    public static Bitmap createStageBitmap(View stage) {
        int w = stage.getWidth() / 4, h = stage.getHeight() / 4;
        if (w <= 0 || h <= 0) return null;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.scale(0.25f, 0.25f);
        stage.draw(c);
        return bmp;
    }

    /* ---------- periodic work (ActivityRunnable) ---------- */

    /** Redraws as the minute turns, so the clock and date follow the time. */
    public static void refreshClock(MainActivity a) {
        a.requestRedraw();
        a.handler.postDelayed(new ActivityRunnable(a, 0), 60000L - System.currentTimeMillis() % 60000L + 50L);
    }

    /** Moves the playback progress on once a second while something plays. */
    public static void refreshMedia(MainActivity a) {
        // Downloaded images (album art, station logos, store thumbnails) are kept in the cache folder.
        if (app.obd.BitmapCache.cacheDir == null) app.obd.BitmapCache.cacheDir = a.getCacheDir();
        if (PlaybackTracker.playing) a.requestRedraw();
        a.handler.postDelayed(new ActivityRunnable(a, 1), 1000L);
    }

    /** Every 30 minutes, for the car's last position; WeatherFetcher.onMoved adds fetches on the way. */
    public static void refreshWeather(MainActivity a) {
        if (a.weather == null) a.weather = new app.obd.WeatherFetcher(a, a.handler);
        a.weather.fetch(a.speedTracker.latitude, a.speedTracker.longitude);
        a.handler.postDelayed(new ActivityRunnable(a, 2), 30 * 60000L);
    }

    /** Redraws the live readings once a second while an adapter is connected. */
    public static void refreshObd(MainActivity a) {
        // Once after start, the adapter picked last time (the `obd` preference) is connected again.
        if (!obdResumed) {
            obdResumed = true;
            if (a.prefs.getObd().length() > 0 && ObdConnector.status.equals("off")) ObdConnector.connect(a.prefs.getObd());
        }
        if (ObdConnector.isConnected()) a.requestRedraw();
        a.handler.postDelayed(new ActivityRunnable(a, 3), 1000L);
    }

    /** Due states move with the date, so redraw hourly. */
    public static void refreshReminders(MainActivity a) {
        a.requestRedraw();
        CarCare.chimeIfDue(a);
        a.handler.postDelayed(new ActivityRunnable(a, 4), 60 * 60000L);
    }

    /** Asks the update host hourly; UpdateManager lets one check through every 12 hours. */
    public static void checkUpdates(MainActivity a) {
        app.obd.UpdateManager.checkForUpdate(false, null);
        a.handler.postDelayed(() -> checkUpdates(a), 60 * 60000L);
    }

    /** Full screen: hides the status and navigation bars until swiped in. */
    public static void applyImmersiveMode(MainActivity a) {
        a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void refreshDock(MainActivity a) {
        a.requestRedraw();
    }

    /* ---------- screens ---------- */

    @Override
    public void goHome() {
        Screen home = themes.get(prefs.getTheme());
        sceneView.setScreen(home != null ? home : themes.get("aurora"));
    }

    @Override
    public void openGarage() {
        sceneView.setScreen(savedGarage(this));
    }

    @Override
    public void openStore() {
        ThemeStorePage store = new ThemeStorePage(themes);
        store.selectedId = prefs.prefs.getString("pack", "");
        sceneView.setScreen(store);
    }

    @Override
    public void openReminders() {
        sceneView.setScreen(new ReminderDashboard());
    }

    @Override
    public void openObd() {
        sceneView.setScreen(new ObdScreen());
    }

    @Override
    public void openLicence() {
        sceneView.setScreen(new LicenceScreen());
    }

    @Override
    public void requestRedraw() {
        sceneView.invalidate();
        if (mapOverlay.getVisibility() == View.VISIBLE) mapOverlay.invalidate();
    }

    /* ---------- NavigationListener ---------- */

    @Override
    public void closeNavMap() {
        mapOverlay.setVisibility(View.GONE);
        if (navigator != null) navigator.closeMap();
    }

    @Override
    public boolean getFollowing() {
        return following && (navigator == null || navigator.following());
    }

    @Override
    public int getLimit() {
        return prefs.getLimit();
    }

    @Override
    public int getSpeed() {
        return (int) speedTracker.speedKmh;
    }

    @Override
    public boolean getNightMode() {
        return isNight(prefs.getMode(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public void navCancel() {
        nav().cancel();
    }

    @Override
    public void navWork() {
        nav().savedPlace("work");
    }

    @Override
    public void navNearby(String cat) {
        nav().nearby(cat);
    }

    @Override
    public void navOpenGoogle() {
        nav().openInMapsApp();
    }

    @Override
    public void navHome() {
        nav().savedPlace("home");
    }

    @Override
    public void navMute() {
        nav().toggleMute();
    }

    @Override
    public void mapZoom(int dir) {
        nav().zoom(dir);
    }

    @Override
    public void mapRecenter() {
        nav().recenter();
    }

    @Override
    public void navSearch() {
        nav().search(null);
    }

    @Override
    public void navStart() {
        nav().start();
    }

    @Override
    public void navRecent(int i) {
        nav().recent(i);
    }

    /** Map and navigation: made on first use or on the first GPS fix (ActivityAction). */
    public MapNavigator navigator;

    public MapNavigator nav() {
        if (navigator == null) navigator = new MapNavigator(this);
        return navigator;
    }

    /* ---------- commands filled by their own jobs ---------- */

    @Override
    public void applyGarage(String theme, String carId, String paint, int paintHue, String finish,
            String displayMode, String extra, String accent, int accentHue) {
        // buildScene reads theme, car, paint, paintHue, finish and mode for every frame.
        prefs.prefs.edit().putString("car", carId).putString("paint", paint).putInt("paintHue", paintHue)
                .putString("finish", finish).putString("accent", accent).putInt("accentHue", accentHue).apply();
        prefs.setTheme(theme);
        prefs.setMode(displayMode);
        launcher.map.MapsInitializer.setBaseColor(CarCatalog.parseAccent(accentHue, accent));
        goHome();
    }

    /** The update pill: an available update is downloaded, a verified one installed. */
    @Override
    public void updateTap() {
        if ("available".equals(app.obd.UpdateManager.status)) downloadUpdate(this);
        else if ("ready".equals(app.obd.UpdateManager.status)) app.obd.UpdateManager.installUpdate(this);
    }

    /**
     * Downloads and verifies the update (ActionTask 5); the pill shows the progress. A failed or
     * damaged download ends in status "error", whose message is shown with a retry.
     */
    public static void downloadUpdate(MainActivity a) {
        app.obd.UpdateManager.status = "downloading";
        app.obd.UpdateManager.progressPercent = 0f;
        a.requestRedraw();
        app.obd.UpdateManager.worker.execute(new app.obd.ActionTask(5, app.obd.UpdateManager.getApkFile()));
        // Posted after ActionTask's own outcome post, so it runs once the status is set.
        app.obd.UpdateManager.worker.execute(() -> app.obd.UpdateManager.mainHandler.post(() -> {
            if (!"error".equals(app.obd.UpdateManager.status)) return;
            PopupDialog d = new PopupDialog(a);
            d.setTitle(Strings.translate("Update"));
            d.setMessage(Strings.translate(app.obd.UpdateManager.errorMessage));
            d.addNeutralItem(Strings.translate("Close"), (p, i) -> kotlin.Unit.INSTANCE);
            d.addPrimaryItem(Strings.translate("Try again"), (p, i) -> {
                downloadUpdate(a);
                return kotlin.Unit.INSTANCE;
            });
            d.show();
        }));
    }

    @Override
    public void setWallDim(int dim) {
        SettingsMenu.setWallDim(this, dim);
    }

    @Override
    public void setWallpaper(String value) {
        app.obd.Wallpaper.source = value;
        prefs.prefs.edit().putString("wallpaper", value).apply();
        requestRedraw();
    }

    @Override
    public void toggleDim() {
        SettingsMenu.toggle(this, "dim", false);
    }

    @Override
    public void toggleAlert() {
        SettingsMenu.toggle(this, "alert", true);
    }

    @Override
    public void nearby(String query) {
        nav().nearby(query);
    }

    @Override
    public void remindOdometer() {
        CarCare.askOdometer(this);
    }

    @Override
    public void openApps() {
        // The list is read anew on every open, so newly installed apps show; BackgroundTask sorts it.
        drawer.executor.execute(new app.obd.BackgroundTask(getPackageManager(), drawer, getPackageName()));
        drawer.setVisibility(View.VISIBLE);
    }

    @Override
    public void cycleLights() {
        SettingsMenu.cycleLights(this);
    }

    @Override
    public void next() {
        android.media.session.MediaController c = PlaybackTracker.mediaController;
        if (c != null) c.getTransportControls().skipToNext();
        else sendMediaKey(this, android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    @Override
    public void obdDisconnect() {
        ObdConnector.disconnect();
    }

    @Override
    public void volumeStep(int step) {
        SettingsMenu.volumeStep(this, step);
    }

    @Override
    public void obdConnectDialog() {
        // Bluetooth names need "nearby devices" from Android 12; asked once, then the list shows
        // what it may (at least the Wi-Fi adapter). The answer comes back as request 12.
        if (android.os.Build.VERSION.SDK_INT >= 31 && !obdAskedBluetooth
                && PlatformCompat.checkBluetoothConnectPermission(this) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            obdAskedBluetooth = true;
            PlatformCompat.requestPermissionsWithCode12(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT});
            return;
        }
        ArrayList<Pair> choices = obdPairedAdapters();
        String wifi = prefs.getObd().startsWith("wifi:") ? prefs.getObd() : OBD_WIFI_DEFAULT;
        choices.add(new Pair(Strings.translate("Wi-Fi adapter") + " \u00b7 " + wifi.substring(5), wifi));
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = (String) choices.get(i).getFirst();
        PopupDialog d = new PopupDialog(this);
        d.setTitle(Strings.translate("Connect adapter"));
        d.setOptions(labels, (kotlin.jvm.functions.Function2) new app.launcher.delegates.IndexedActionCallback(choices, this, 1));
        d.show();
    }

    @Override
    public void pickPhoto() {
        android.content.Intent pick = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
                .setType("image/*").addCategory(android.content.Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_PHOTO);
        } catch (android.content.ActivityNotFoundException ignored) {
            // No picker on this unit: the wallpaper stays as it is.
        }
    }

    @Override
    public void video() {
        startSystemScreen(this, new android.content.Intent(android.content.Intent.ACTION_VIEW).setType("video/*"));
    }

    @Override
    public void openRadio() {
        if (stationPanel == null) {
            stationPanel = new app.ui.StationPanel(this);
            // Stacked above the drawer and below the voice overlay and the popups.
            root.addView(stationPanel, root.indexOfChild(voiceOverlay), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        stationPanel.show();
    }

    /** The radio panel; openRadio makes it on first use. */
    public app.ui.StationPanel stationPanel;

    @Override
    public void prev() {
        android.media.session.MediaController c = PlaybackTracker.mediaController;
        if (c != null) c.getTransportControls().skipToPrevious();
        else sendMediaKey(this, android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * The licence-key entry. The licence server decides (LicenseValidator.check); an empty entry
     * is not sent.
     */
    @Override
    public void licenceEnter() {
        String title = Strings.translate("Licence key");
        CarCare.promptText(this, title, app.obd.LicenseValidator.licenceKey, false, (kotlin.jvm.functions.Function1) text -> {
            String key = ((String) text).trim();
            if (key.isEmpty()) {
                CarCare.message(this, title, Strings.translate("Enter the key from your purchase email."));
            } else {
                app.obd.LicenseValidator.check(key, result -> CarCare.message(this, title,
                        Strings.translate(((String) result).isEmpty() ? "Activated — thank you!" : (String) result)));
            }
            return kotlin.Unit.INSTANCE;
        }, null);
    }

    @Override
    public void openMaps() {
        // A navigation app picked in the settings opens instead of the built-in map ("lanneno").
        String app = prefs.getNavApp();
        android.content.Intent launch = app.equals("lanneno") ? null : getPackageManager().getLaunchIntentForPackage(app);
        if (launch != null) startSystemScreen(this, launch);
        else nav().openMaps();
    }

    @Override
    public void remindEdit(String id) {
        CarCare.edit(this, id);
    }

    @Override
    public void playPause() {
        android.media.session.MediaController c = PlaybackTracker.mediaController;
        // With live radio on the card, the disc controls the radio.
        if (RadioController.isActive() && RadioController.currentStation != null) {
            if (RadioController.currentState.equals("playing")) RadioController.stop(this);
            else RadioController.play(this, RadioController.currentStation);
        } else if (c == null) sendMediaKey(this, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        else if (PlaybackTracker.playing) c.getTransportControls().pause();
        else c.getTransportControls().play();
    }

    @Override
    public void music() {
        // The app whose song is showing, else the system's music app.
        android.media.session.MediaController c = PlaybackTracker.mediaController;
        android.content.Intent launch = c != null ? getPackageManager().getLaunchIntentForPackage(c.getPackageName()) : null;
        startSystemScreen(this, launch != null ? launch : android.content.Intent.makeMainSelectorActivity(
                android.content.Intent.ACTION_MAIN, android.content.Intent.CATEGORY_APP_MUSIC));
    }

    @Override
    public void voice() {
        voiceCommands.listen();
    }

    /* ---------- voice assistant ---------- */

    /** Carries out what the voice overlay hears; startVoice makes it. */
    public app.obd.VoiceCommands voiceCommands;

    /**
     * Sets up speech output and the wake phrase (the stored one, its service and its listener),
     * and returns the voice overlay's command callback.
     */
    public static app.obd.VoiceCommands startVoice(MainActivity a) {
        Context ctx = a.getApplicationContext();
        app.obd.SpeechManager.appContext = ctx;
        app.obd.WakeLoop.appContext = ctx;
        if (app.obd.SpeechManager.engine == null) {
            app.obd.SpeechManager.engine = new android.speech.tts.TextToSpeech(ctx, new app.obd.TtsInitListener());
        }
        a.voiceCommands = new app.obd.VoiceCommands(a);
        app.obd.WakeLoop.listener = new app.launcher.delegates.Delegates.WakeListener(a);
        if (!app.obd.WakeLoop.hasTemplates()) app.obd.WakePhrase.load(ctx);
        app.obd.WakePhrase.sync(ctx);
        return a.voiceCommands;
    }

    /** The wake-phrase menu: train it (three samples), or switch listening for it on or off. */
    public void trainWake() {
        PopupDialog d = new PopupDialog(this);
        d.setTitle(Strings.translate("Wake phrase"));
        d.setMessage(Strings.translate(app.obd.WakeLoop.hasTemplates()
                ? "Say your wake phrase any time to give a voice command."
                : "Say a short phrase three times, the same way each time. Saying it later starts a voice command."));
        d.setOptions(new String[]{Strings.translate("Train the wake phrase"),
                Strings.translate(app.obd.WakePhrase.isEnabled(this) ? "Stop listening for it" : "Listen for it")},
                (kotlin.jvm.functions.Function2) new app.launcher.delegates.IndexedActionCallback(new Ref.BooleanRef(), this, 2));
        d.show();
    }

    /** A wake-phrase menu choice; recording is set while a sample is being recorded. */
    public static Object trainWakeItem(Ref.BooleanRef recording, MainActivity a, PopupDialog d, Integer which) {
        if (recording.element) return kotlin.Unit.INSTANCE;
        d.dismiss();
        if (which == 1) {
            app.obd.WakePhrase.setEnabled(a, !app.obd.WakePhrase.isEnabled(a));
        } else if (PlatformCompat.checkRecordAudioPermission(a) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Request 13 opens this menu again once it is allowed.
            PlatformCompat.requestPermissionsWithCode13(a, new String[]{Manifest.permission.RECORD_AUDIO});
        } else {
            recording.element = true;
            recordWakeSample(recording, a, new ArrayList(), 0);
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Asks for sample index and records it; it arrives at onWakeSample. */
    private static void recordWakeSample(Ref.BooleanRef recording, MainActivity a, ArrayList samples, int index) {
        PopupDialog p = new PopupDialog(a);
        p.setTitle(Strings.format("Wake phrase %d of %d", index + 1, app.obd.WakePhrase.SAMPLES));
        p.setMessage(Strings.translate("Say your wake phrase now."));
        p.show();
        app.obd.WakePhrase.record(new app.launcher.delegates.WakeSampleCallback(recording, p, a, samples, index));
    }

    /** A recorded sample (null: nothing heard). After the last one the phrase is trained and stored. */
    public static Object onWakeSample(Ref.BooleanRef recording, PopupDialog p, MainActivity a, ArrayList samples, int index, short[] pcm) {
        p.dismiss();
        if (pcm != null) {
            samples.add(pcm);
            if (samples.size() < app.obd.WakePhrase.SAMPLES) {
                recordWakeSample(recording, a, samples, index + 1);
                return kotlin.Unit.INSTANCE;
            }
        }
        recording.element = false;
        app.obd.WakePhrase.endRecording();
        String result;
        if (pcm == null) {
            result = "I didn't hear anything. Try again.";
        } else if (app.obd.WakePhrase.train(a, samples)) {
            app.obd.WakePhrase.setEnabled(a, true);
            result = "Wake phrase saved. Say it any time to give a voice command.";
        } else {
            result = "The samples were too short or too quiet. Try again.";
        }
        PopupDialog done = new PopupDialog(a);
        done.setTitle(Strings.translate("Wake phrase"));
        done.setMessage(Strings.translate(result));
        done.show();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void applyPack(ThemePack item) {
        java.io.File target = app.obd.WallpaperStore.fileFor(item.wallpaper);
        if (app.obd.WallpaperStore.INSTANCE.isReady(item) || target == null) {
            usePack(this, item);
        } else {
            // Downloaded first; DownloadCallback applies the pack once its wallpaper has landed.
            app.obd.WallpaperStore.INSTANCE.getQueued().add(item.id);
            app.obd.WallpaperStore.INSTANCE.getExecutor().execute(new app.obd.BackgroundTask(target, item,
                    new app.launcher.delegates.DownloadCallback(this), 5));
            requestRedraw();
        }
    }

    /* ---------- garage, theme store and wallpapers ---------- */

    /** Request code of the system photo picker (pickPhoto). */
    public static final int PICK_PHOTO = 21;

    /** At start: the saved theme colour, wallpaper and its dim; the store's files. */
    public static void restoreLook(MainActivity a) {
        app.obd.WallpaperStore.INSTANCE.setContext(a.getApplicationContext());
        android.content.SharedPreferences p = a.prefs.prefs;
        launcher.map.MapsInitializer.setBaseColor(CarCatalog.parseAccent(p.getInt("accentHue", 190), p.getString("accent", "cyan")));
        app.obd.Wallpaper.source = a.prefs.getWallpaper();
        app.obd.Wallpaper.dim = a.prefs.getWallDim();
    }

    /** The garage, its selection filled from the saved choices. */
    public static GarageScreen savedGarage(MainActivity a) {
        GarageScreen g = new GarageScreen(a.themes);
        android.content.SharedPreferences p = a.prefs.prefs;
        g.theme = a.prefs.getTheme();
        g.carId = p.getString("car", "vezel");
        g.paintColour = a.prefs.getPaint();
        g.customHue = p.getInt("paintHue", 200);
        g.finish = p.getString("finish", "metallic");
        g.displayMode = a.prefs.getMode();
        g.accentColour = p.getString("accent", "cyan");
        g.accentHue = p.getInt("accentHue", 190);
        return g;
    }

    /** A pack whose wallpaper is at hand: its theme, colour and wallpaper at once. */
    public static void usePack(MainActivity a, ThemePack item) {
        a.prefs.setTheme(item.theme);
        a.prefs.prefs.edit().putString("accent", item.accent).apply();
        a.prefs.setPack(item.id);
        launcher.map.MapsInitializer.setBaseColor(CarCatalog.parseAccent(a.prefs.prefs.getInt("accentHue", 190), item.accent));
        if (a.sceneView.getScreen() instanceof ThemeStorePage) {
            ((ThemeStorePage) a.sceneView.getScreen()).selectedId = item.id;
        }
        a.setWallpaper(item.wallpaper);
    }

    /** The picked photo goes to app.obd.BackgroundTask kind 4, which stores it as the own photo. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            app.launcher.delegates.ResultListener done = ok -> photoStored(this, (Boolean) ok);
            app.obd.WallpaperStore.INSTANCE.getExecutor().execute(new app.obd.BackgroundTask(this, data.getData(), done, 4));
        }
    }

    /** A stored photo (ok) becomes the wallpaper; the store's old thumbnail of it is dropped. */
    public static Object photoStored(MainActivity a, boolean ok) {
        if (ok) {
            if (a.sceneView.getScreen() instanceof ThemeStorePage) {
                ((ThemeStorePage) a.sceneView.getScreen()).bitmapCache.remove("wp:photo");
            }
            a.setWallpaper("photo");
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void openBluetoothSettings() {
        startSystemScreen(this, new android.content.Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void obdClearConfirm() {
        PopupDialog d = new PopupDialog(this);
        d.setTitle(Strings.translate("Clear trouble codes?"));
        d.setMessage(Strings.translate("The check-engine light goes out until the car finds the fault again. Clearing codes does not fix the fault."));
        d.addNeutralItem(Strings.translate("Cancel"), (dialog, index) -> kotlin.Unit.INSTANCE);
        d.addPrimaryItem(Strings.translate("Clear codes"), (dialog, index) -> obdClearCodes());
        d.show();
    }

    @Override
    public void remindAdd(String id) {
        CarCare.add(this, id);
    }

    @Override
    public void openSettingsMenu() {
        SettingsMenu.open(this);
    }

    /* ---------- settings menu (SettingsMenu) ---------- */

    public static Object pickDisplayMode(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 0, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickUnits(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 1, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickMapStyle(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 2, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickLanguage(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 3, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickWallpaperMode(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 4, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickClockStyle(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 5, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickDockSize(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 6, index);
        return kotlin.Unit.INSTANCE;
    }

    /** The home layout shown at start (goHome reads it). */
    public static Object pickStartPage(MainActivity a, PopupDialog d, int index) {
        SettingsMenu.pick(a, d, 7, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickSpeedUnit(PopupDialog d, Integer index) {
        SettingsMenu.pickUnit(d, 0, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickTemperatureUnit(PopupDialog d, Integer index) {
        SettingsMenu.pickUnit(d, 1, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickVolumeUnit(PopupDialog d, Integer index) {
        SettingsMenu.pickUnit(d, 2, index);
        return kotlin.Unit.INSTANCE;
    }

    /** The voice assistant's picker. */
    public static Object chooseAppPick(MainActivity a, List apps, boolean builtIn, PopupDialog d, int index) {
        SettingsMenu.chooseApp(a, 0, apps, builtIn, d, index);
        return kotlin.Unit.INSTANCE;
    }

    /** The navigation app's picker. */
    public static Object chooseAppPickAlt(MainActivity a, List apps, boolean builtIn, PopupDialog d, int index) {
        SettingsMenu.chooseApp(a, 1, apps, builtIn, d, index);
        return kotlin.Unit.INSTANCE;
    }

    /** A colour from the red, green and blue sliders, handed to callback as an RGB int. */
    public static Object applyRgb(kotlin.jvm.functions.Function1 callback, MainActivity a, int red, int green, int blue) {
        callback.invoke(android.graphics.Color.rgb(red, green, blue));
        a.requestRedraw();
        return kotlin.Unit.INSTANCE;
    }

    /** A row of a menu list: the dialog closes and callback gets the row's index (none: only closes). */
    public static Object showChoiceItem(kotlin.jvm.functions.Function1 callback, MainActivity a, PopupDialog d, Integer index) {
        d.dismiss();
        if (callback != null) callback.invoke(index);
        a.requestRedraw();
        return kotlin.Unit.INSTANCE;
    }

    public static String normalizeLabel(String label) {
        return SettingsMenu.normalize(label);
    }

    /** The installed apps, loaded for the app picker of key. */
    public static Object applyLabelList(MainActivity a, String key, List apps) {
        SettingsMenu.receiveApps(a, key, apps);
        return kotlin.Unit.INSTANCE;
    }

    public static Object showLabeledItems(MainActivity a, String title, String key, List apps) {
        SettingsMenu.showApps(a, title, key, apps);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void obdDemo() {
        ObdConnector.connect("demo");
    }

    /* ---------- OBD adapter ---------- */

    /** The Wi-Fi adapter offered until another address is saved as the `obd` preference. */
    public static final String OBD_WIFI_DEFAULT = "wifi:192.168.0.10:35000";

    /** Whether the saved adapter was connected after start (refreshObd). */
    public static boolean obdResumed;

    /** Whether obdConnectDialog asked for the Bluetooth permission already. */
    public static boolean obdAskedBluetooth;

    /** The paired Bluetooth devices as (name, "bt:<address>"), adapters first. */
    public static ArrayList<Pair> obdPairedAdapters() {
        ArrayList<Pair> list = new ArrayList<>();
        try {
            android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            if (bt != null) {
                for (android.bluetooth.BluetoothDevice dev : bt.getBondedDevices()) {
                    String name = dev.getName();
                    list.add(new Pair(name != null ? name : dev.getAddress(), "bt:" + dev.getAddress()));
                }
            }
        } catch (RuntimeException ignored) {
            // No Bluetooth, or no permission to list it: only the Wi-Fi adapter is offered.
        }
        list.sort(new app.obd.KeyedComparator(1));
        return list;
    }

    /** A choice in the adapter list (IndexedActionCallback kind 1): saved as `obd` and connected. */
    public static kotlin.Unit obdConnectPick(ArrayList list, MainActivity a, PopupDialog dialog, Integer index) {
        String id = (String) ((Pair) list.get(index)).getSecond();
        a.prefs.setObd(id);
        ObdConnector.connect(id);
        return kotlin.Unit.INSTANCE;
    }

    /** The confirmed clear: the next poll cycle sends 04 and reads the codes again. */
    public static kotlin.Unit obdClearCodes() {
        if (ObdConnector.isConnected()) {
            ObdConnector.clearCodesRequested = true;
            ObdConnector.reading = true;
            PlaybackTracker.scheduleReset();
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void cycleMode() {
        SettingsMenu.cycleMode(this);
    }

    @Override
    public void openNotificationAccess() {
        startSystemScreen(this, new android.content.Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    @Override
    public void setVolume(float vol) {
        SettingsMenu.setVolume(this, vol);
    }

    @Override
    public void phone() {
        startSystemScreen(this, new android.content.Intent(android.content.Intent.ACTION_DIAL));
    }

    @Override
    public void openHomeSettings() {
        startSystemScreen(this, new android.content.Intent(android.provider.Settings.ACTION_HOME_SETTINGS));
    }

    /* ---------- media, apps and system screens ---------- */

    /** Starts a system or app screen; a device without one leaves the launcher as it is. */
    public static void startSystemScreen(MainActivity a, android.content.Intent intent) {
        try {
            a.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    /** A media button press (down, then up) for whichever app the system routes media keys to. */
    public static void sendMediaKey(MainActivity a, int keyCode) {
        a.audio.dispatchMediaKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        a.audio.dispatchMediaKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
    }

    /** Kind 0 of app.launcher.delegates.MultiTask; no job in the tree posts a result here. */
    public void handleResult(app.obd.TaskResult result) {
    }

    @Override
    public void remindRenew(String id) {
        app.obd.Reminder r = CarCare.find(id);
        if (r != null) new app.launcher.delegates.ReminderTask(2, this, r).call();
    }

    /* ---------- car care (CarCare) ---------- */

    public static Object editReminder(MainActivity a, String id) {
        CarCare.edit(a, id);
        return kotlin.Unit.INSTANCE;
    }

    /** The reminder's editor. */
    public static Object openReminder(MainActivity a, app.obd.Reminder r) {
        CarCare.open(a, r);
        return kotlin.Unit.INSTANCE;
    }

    public static Object deleteReminder(MainActivity a, app.obd.Reminder r) {
        CarCare.delete(a, r);
        return kotlin.Unit.INSTANCE;
    }

    /** Marks it done: renewed, or removed when it does not repeat. */
    public static Object toggleReminder(MainActivity a, app.obd.Reminder r) {
        CarCare.renew(a, r);
        return kotlin.Unit.INSTANCE;
    }

    public static Object renameReminder(app.obd.Reminder r, String title) {
        CarCare.rename(r, title);
        return kotlin.Unit.INSTANCE;
    }

    public static Object setReminderNote(app.obd.Reminder r, String note) {
        CarCare.setNote(r, note);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickReminderRepeat(app.obd.Reminder r, MainActivity a, PopupDialog d, int index) {
        CarCare.setRepeat(r, a, d, index);
        return kotlin.Unit.INSTANCE;
    }

    public static Object pickReminderSound(app.obd.Reminder r, MainActivity a, PopupDialog d, int index) {
        CarCare.setSound(r, a, d, index);
        return kotlin.Unit.INSTANCE;
    }

    /** The due date picked for the reminder with this id (0: no date). */
    public static Object onLabelTimeChosen(String id, MainActivity a, long millis) {
        CarCare.setDate(a, id, millis);
        return kotlin.Unit.INSTANCE;
    }

    /** The distance the reminder with this id repeats by, in km (0: off). */
    public static Object onLabelDurationChosen(String id, MainActivity a, long km) {
        CarCare.setRepeatKm(a, id, km);
        return kotlin.Unit.INSTANCE;
    }

    /** The kinds to add a reminder of. */
    public static Object showLabelList(MainActivity a, String title, List kinds) {
        CarCare.showKinds(a, title, kinds);
        return kotlin.Unit.INSTANCE;
    }

    public static Object saveReminderAction(MainActivity a, app.obd.Reminder r, app.obd.ReminderKind kind) {
        app.obd.ReminderManager.saveReminders();
        a.requestRedraw();
        return kotlin.Unit.INSTANCE;
    }

    public static Object testReminderAction(MainActivity a, app.obd.Reminder r, app.obd.ReminderKind kind) {
        CarCare.test(a, r);
        return kotlin.Unit.INSTANCE;
    }

    public static Object removeReminderAction(MainActivity a, app.obd.Reminder r, app.obd.ReminderKind kind) {
        CarCare.confirmDelete(a, r);
        return kotlin.Unit.INSTANCE;
    }

    /** The odometer reading the reminder falls due at, as typed. */
    public static Object onReminderActionText(app.obd.Reminder r, MainActivity a, app.obd.ReminderKind kind, String text) {
        CarCare.setDueKm(a, r, kind, text);
        return kotlin.Unit.INSTANCE;
    }

    /** The title typed for a new reminder of kind (blank: fallback, else the kind's label). */
    public static Object applyActionText(String fallback, app.obd.ReminderKind kind, MainActivity a, String text) {
        String title = text.trim().length() > 0 ? text.trim() : fallback.length() > 0 ? fallback : kind.label;
        CarCare.addOfKind(a, kind, title);
        return kotlin.Unit.INSTANCE;
    }

    /** Adds a reminder of kind titled name (empty: the kind's label; "Other reminder" asks first). */
    public static Object applyLaunchConfig(app.obd.ReminderKind kind, MainActivity a, String name) {
        CarCare.addOfKind(a, kind, name);
        return kotlin.Unit.INSTANCE;
    }
}
