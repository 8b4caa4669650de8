/*
 * Declares the commands the launcher offers to UI code: garage and theme changes, navigation,
 * media and volume, OBD, reminders, wallpaper and dimming, and the settings, apps and store
 * screens. Callers pass only plain values, ids or a ThemePack, and implementations carry out the
 * effects.
 */
package app.ui;

import app.obd.ThemePack;

         /**
          * Launcher commands that the UI actions call through Scene.host. The garage actions
          * follow each GarageScreen change with requestRedraw.
          */
         public interface LauncherActions {
      /**
       * The nine arguments are positional. GarageAction passes theme, car id, paint, custom hue,
       * finish, display mode, an empty extra, accent and accent hue, so swapping two String
       * arguments still compiles.
       */
      void             applyGarage ( String theme, String carId, String paint, int paintHue, String finish, 
             String displayMode, String extra, String accent,int accentHue);
      void updateTap();
    void setWallDim (int dim);
    void setWallpaper ( String value);
    void toggleDim  ();
    void toggleAlert();
    void nearby  (String query);
    void remindOdometer();
    void openApps () ;
    void cycleLights  ();
    void next  ();
    void obdDisconnect ();
    /**
     * volumeStep takes an integer step, while setVolume takes a float level.
     */
    void volumeStep     (int step);
    void obdConnectDialog ();
    void pickPhoto();
    void video()   ;
    void openStore()  ;
    void openRadio  ();
    void prev ();
    void licenceEnter();
    void goHome () ;
    void navWork () ;
    void requestRedraw();
    void openMaps  ();
    void remindEdit   ( String id);
    void openObd  ();
    void playPause  ();
    void music  ();
    void  voice ();
    void  navHome();
    void  applyPack ( ThemePack item);
    void  openReminders();
    void  openBluetoothSettings  ( );
    void  obdClearConfirm ();
    void  remindAdd (String id);
    void  openSettingsMenu ();
    void  obdDemo ();
    void  cycleMode ();
    void  openNotificationAccess ();
    void  setVolume  (float vol);
    void  phone ();
    void  openGarage    ()  ;
    void openLicence ();
    void openHomeSettings ();
    void remindRenew (String id);
         }
