package sk.cyvera.thapir;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sk.cyvera.thapir.services.SyncService;

/**
 * The device's part for screen tests: a location fix, and the services the app starts run as the
 * system runs them.
 */
public final class Host {

    private Host() {
    }

    /** Grants the location permission and gives the providers a fix. */
    public static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Runs every SyncService start the app asked for, and lets the main thread catch up. */
    public static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 15; i++) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildIntentService(SyncService.class, service).create().startCommand(0, 1);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
