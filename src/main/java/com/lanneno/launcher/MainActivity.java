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
import app.launcher.delegates.ImageSource;
import app.obd.AppPrefs;
import app.obd.CarCatalog;
import app.obd.CarModel;
import app.obd.ObdConnector;
import app.obd.PlaybackTracker;
import app.obd.SpeedTracker;
import app.obd.Strings;
import app.obd.WallpaperItem;
import app.ui.AppDrawer;
import app.ui.DashboardRenderer;
import app.ui.DashboardRenderer2;
import app.ui.GarageScreen;
import app.ui.LauncherActions;
import app.ui.LicenceScreen;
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
import compat.PlatformCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPrefs(this);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ImageSource stage = new ImageSource(this, 0);
        speedTracker = new SpeedTracker(this, prefs, stage);

        themes.put("aurora", new DashboardRenderer(0));
        themes.put("crystal", new DashboardRenderer(1));
        themes.put("horizon", new DashboardRenderer(2));
        themes.put("onyx", new DashboardRenderer(3));
        themes.put("velocity", new VelocityScreen());
        themes.put("studio", new DashboardRenderer2());

        root = new FrameLayout(this);
        sceneView = new SceneView(this, stage);
        mapOverlay = new MapOverlayView(this, this);
        drawer = new AppDrawer(this, this);
        voiceOverlay = new VoiceOverlayView(this, null, new ImageSource(this, 1), new ImageSource(this, 2));
        FrameLayout popups = new FrameLayout(this);
        root.addView(sceneView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(mapOverlay, new FrameLayout.LayoutParams(-1, -1));
        root.addView(drawer, new FrameLayout.LayoutParams(-1, -1));
        root.addView(voiceOverlay, new FrameLayout.LayoutParams(-1, -1));
        root.addView(popups, new FrameLayout.LayoutParams(-1, -1));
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode(this);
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
            voiceOverlay.setVisibility(View.GONE);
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
                break;
            default:
                return;
        }
        requestRedraw();
    }

    /* ---------- the frame's state ---------- */

    /** The Scene every frame is drawn from. */
    public static Scene onCreateFactory(MainActivity a) {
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
        boolean h24 = DateFormat.is24HourFormat(a);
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
        if (PlaybackTracker.playing) a.requestRedraw();
        a.handler.postDelayed(new ActivityRunnable(a, 1), 1000L);
    }

    /** Every 30 minutes. */
    public static void refreshWeather(MainActivity a) {
        a.handler.postDelayed(new ActivityRunnable(a, 2), 30 * 60000L);
    }

    /** Redraws the live readings once a second while an adapter is connected. */
    public static void refreshObd(MainActivity a) {
        if (ObdConnector.isConnected()) a.requestRedraw();
        a.handler.postDelayed(new ActivityRunnable(a, 3), 1000L);
    }

    /** Due states move with the date, so redraw hourly. */
    public static void refreshReminders(MainActivity a) {
        a.requestRedraw();
        a.handler.postDelayed(new ActivityRunnable(a, 4), 60 * 60000L);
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
        sceneView.setScreen(new GarageScreen(themes));
    }

    @Override
    public void openStore() {
        sceneView.setScreen(new ThemeStorePage(themes));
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
    }

    @Override
    public boolean getFollowing() {
        return following;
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
    }

    @Override
    public void navWork() {
    }

    @Override
    public void navNearby(String cat) {
    }

    @Override
    public void navOpenGoogle() {
    }

    @Override
    public void navHome() {
    }

    @Override
    public void navMute() {
    }

    @Override
    public void mapZoom(int dir) {
    }

    @Override
    public void mapRecenter() {
    }

    @Override
    public void navSearch() {
    }

    @Override
    public void navStart() {
    }

    @Override
    public void navRecent(int i) {
    }

    /* ---------- commands filled by their own jobs ---------- */

    @Override
    public void applyGarage(String theme, String carId, String paint, int paintHue, String finish,
            String displayMode, String extra, String accent, int accentHue) {
    }

    @Override
    public void updateTap() {
    }

    @Override
    public void setWallDim(int dim) {
    }

    @Override
    public void setWallpaper(String value) {
    }

    @Override
    public void toggleDim() {
    }

    @Override
    public void toggleAlert() {
    }

    @Override
    public void nearby(String query) {
    }

    @Override
    public void remindOdometer() {
    }

    @Override
    public void openApps() {
    }

    @Override
    public void cycleLights() {
    }

    @Override
    public void next() {
    }

    @Override
    public void obdDisconnect() {
    }

    @Override
    public void volumeStep(int step) {
    }

    @Override
    public void obdConnectDialog() {
    }

    @Override
    public void pickPhoto() {
    }

    @Override
    public void video() {
    }

    @Override
    public void openRadio() {
    }

    @Override
    public void prev() {
    }

    @Override
    public void licenceEnter() {
    }

    @Override
    public void openMaps() {
    }

    @Override
    public void remindEdit(String id) {
    }

    @Override
    public void playPause() {
    }

    @Override
    public void music() {
    }

    @Override
    public void voice() {
    }

    @Override
    public void applyPack(WallpaperItem item) {
    }

    @Override
    public void openBluetoothSettings() {
    }

    @Override
    public void obdClearConfirm() {
    }

    @Override
    public void remindAdd(String id) {
    }

    @Override
    public void openSettingsMenu() {
    }

    @Override
    public void obdDemo() {
    }

    @Override
    public void cycleMode() {
    }

    @Override
    public void openNotificationAccess() {
    }

    @Override
    public void setVolume(float vol) {
    }

    @Override
    public void phone() {
    }

    @Override
    public void openHomeSettings() {
    }

    @Override
    public void remindRenew(String id) {
    }
}
