package app.launcher.delegates;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import org.json.JSONArray;
import org.json.JSONObject;

import app.obd.ObdConnector;
import app.obd.PlaybackTracker;
import app.obd.ResultRunnable;
import app.obd.ThemePack;
import app.obd.WallpaperStore;

/**
 * Background loops chosen by kind. Kind 2 is the OBD demo feed: readings of a made-up drive that
 * change every half second while ObdConnector.running (the demo) lasts. Kind 3 fetches the theme
 * store's catalog and posts its packs to WallpaperStore (ResultRunnable kind 1).
 */
public final class WorkerTask implements Runnable {
    public final int kind;

    public WorkerTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // A 40 s lap: 5 s idle, 10 s pulling away to 60 km/h, 15 s cruising, 10 s slowing
                // down; the engine warms up from 62 °C and the tank slowly empties. A re-scan or a
                // clear request is answered at once, as the poll loop answers it for an adapter.
                int tick = 0;
                try {
                    while (ObdConnector.running) {
                        int p = tick % 80;
                        double wobble = Math.sin(tick * 0.7);
                        int speed;
                        float throttle;
                        float load;
                        if (p < 10) {
                            speed = 0;
                            throttle = 12f;
                            load = 22f;
                        } else if (p < 30) {
                            speed = (p - 10) * 3;
                            throttle = 38f;
                            load = 68f;
                        } else if (p < 60) {
                            speed = 60 + (int) Math.round(wobble * 2);
                            throttle = 22f;
                            load = 38f;
                        } else {
                            speed = (80 - p) * 3;
                            throttle = 10f;
                            load = 14f;
                        }
                        int rpm = speed == 0 ? 780 : 1100 + speed * (p < 30 ? 30 : 17);
                        rpm += (int) Math.round(wobble * 25);
                        ObdConnector.speed = speed;
                        ObdConnector.rpm = rpm;
                        ObdConnector.throttle = throttle + (float) wobble;
                        ObdConnector.engineLoad = load + (float) wobble * 2f;
                        ObdConnector.mafRate = rpm / 1000f * load / 100f * 14f;
                        ObdConnector.coolantTemp = Math.min(62 + tick / 4, 89 + (int) Math.round(wobble));
                        ObdConnector.intakeTemp = 34 + tick / 20 % 3;
                        ObdConnector.fuelLevel = Math.max(5f, 62f - tick * 0.002f);
                        ObdConnector.voltage = 14.1f + (float) wobble * 0.1f;
                        ObdConnector.updateFuelEconomy();

                        if (ObdConnector.readCodesRequested || ObdConnector.clearCodesRequested) {
                            if (ObdConnector.clearCodesRequested) {
                                ObdConnector.storedCodes = CollectionsKt.emptyList();
                                ObdConnector.pendingCodes = CollectionsKt.emptyList();
                            }
                            ObdConnector.lastCodeReadTime = System.currentTimeMillis();
                            ObdConnector.readCodesRequested = false;
                            ObdConnector.clearCodesRequested = false;
                            ObdConnector.reading = false;
                        }
                        PlaybackTracker.scheduleReset();
                        tick++;
                        Thread.sleep(500L);
                    }
                } catch (InterruptedException e) {
                    // disconnect() interrupts the demo; it resets the readings itself.
                }
                break;
            }
            case 3: {
                // The theme store's catalog: a JSON array of packs {id, title, theme, accent,
                // wallpaper, thumbnail, premium}. A pack's wallpaper address gets the token
                // "dl:<id>", the file it is downloaded to. No answer, an error status or another
                // body gives null, which the store shows as offline.
                ArrayList<ThemePack> packs;
                try {
                    JSONArray arr = new JSONArray(WallpaperStore.INSTANCE.fetchCatalog());
                    packs = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        String id = o.getString("id");
                        String wall = o.optString("wallpaper");
                        packs.add(new ThemePack(id, o.optString("title", id), o.optString("theme", "aurora"),
                                o.optString("accent", "cyan"), wall.isEmpty() ? "" : "dl:" + id, wall,
                                o.optString("thumbnail"), o.optBoolean("premium")));
                    }
                } catch (Exception e) {
                    packs = null;
                }
                WallpaperStore.INSTANCE.getMainHandler().post(new ResultRunnable(packs, false, 1));
                break;
            }
            default:
                break;
        }
    }
}
