package sk.cyvera.thapir.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.util.AppPreferences;

/**
 * Base of the app's screens that need the device position. While the screen is resumed it listens
 * to the location providers; onInitialize runs once, as soon as a position is known (the providers'
 * last known one, or the first update), and every new position goes to onLocationUpdated and is
 * stored as the last known one.
 */
public class LocationActivity extends Activity implements LocationListener {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationManager locationManager;
    private Location currentLocation;
    private Bundle savedState;
    private boolean initialized;
    private boolean listening;

    /**
     * Called once, when the first position is known.
     */
    public void onInitialize(Bundle savedInstanceState) {
    }

    /**
     * Called with every new position.
     */
    public void onLocationUpdated(Location location) {
        currentLocation = location;
        AppPreferences.setLastKnownLocation(this, location);
        if (!initialized) {
            initialized = true;
            onInitialize(savedState);
        }
    }

    /**
     * The current position; before any is known, the last one stored.
     */
    public Location getCurrentLocation() {
        return currentLocation != null ? currentLocation : AppPreferences.getLastKnownLocation(this);
    }

    public LatLng getCurrentLatLng() {
        final Location location = getCurrentLocation();
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0;
    }

    /**
     * Starts listening to every enabled provider; asks for the location permission first when it
     * is missing.
     */
    public void startUpdates() {
        if (listening) return;
        if (checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS, 0);
            return;
        }
        listening = true;
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            final Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            locationManager.requestLocationUpdates(provider, 60000L, 50f, this);
        }
        if (best != null) onLocationUpdated(best);
    }

    private void stopUpdates() {
        if (listening) {
            listening = false;
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                startUpdates();
                return;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationUpdated(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
