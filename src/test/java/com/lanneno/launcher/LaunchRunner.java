package com.lanneno.launcher;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Elm327Stub;
import stubs.LicenceServerStub;
import stubs.PlaceSearchStub;
import stubs.RadioDirectoryStub;
import stubs.RouteStub;
import stubs.StoreStub;
import stubs.UpdateHostStub;
import stubs.WeatherStub;

/**
 * Starts the launcher as its host would, in Robolectric on a 1280×720 head-unit screen, with every
 * outside server and device replaced by its stand-in in stubs/ on this machine, and writes what the
 * screen shows to target/launch.png. Run it with {@code mvn -B test -Dtest=LaunchRunner}; the
 * system property {@code launch.command} (for example openGarage, openObd, openStore,
 * openReminders, openLicence, openMaps) runs one of MainActivity's commands before the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LaunchRunner {
    @Test
    public void launch() throws Exception {
        String local = "http://127.0.0.1:";
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("lanneno", 0).edit();
        e.putString("weatherUrl", local + WeatherStub.start(0).port() + "/v1/forecast");
        e.putString("radioServers", local + RadioDirectoryStub.start(0).port());
        e.putString("storeUrl", local + StoreStub.start(0).port() + "/store/catalog.json");
        e.putString("updateUrl", local + UpdateHostStub.start(0).port() + "/update.json");
        e.putString("licenceUrl", local + LicenceServerStub.start(0).port() + "/api/activate");
        e.putString("searchUrl", local + PlaceSearchStub.start(0).port() + "/search");
        e.putString("routeUrl", local + RouteStub.start(0).port() + "/route");
        e.putString("obd", "wifi:127.0.0.1:" + Elm327Stub.start(0).port());
        e.putString("mapsHost", "com.lanneno.launcher/stubs.MapsHostStub");
        e.commit();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String command = System.getProperty("launch.command", "");
        if (!command.isEmpty()) MainActivity.class.getMethod(command).invoke(a);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/launch.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("launch: wrote " + out.getAbsolutePath());
    }
}
