/*
 * Gives typed, static access to the app's stored settings: account data, push registration, last
 * map and geocoded positions with their name, pages and times, and a per-install identifier. Each
 * accessor pairs one or two TypedKey constants with the inherited put and get of PreferenceStore.
 * Positions are kept as separate latitude and longitude doubles and rebuilt into a new Location or
 * LatLng on every read. The notifications switch is read differently: it comes straight from the
 * default SharedPreferences under a key held in string resources, and reads as true when never
 * set.
 */
package sk.cyvera.thapir.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

import sk.cyvera.thapir.R;
import sk.net.calveto.PreferenceStore;

public final class AppPreferences extends PreferenceStore {

    /**
     * Each key couples its stored name with a typed value handed to TypedKey. The names identify
     * the saved entries, so renaming one leaves the old value unreachable.
     */
    private static final TypedKey<String> udid = new TypedKey<String>("udid", "");
    private static final TypedKey<Boolean> loggedUser = new TypedKey<Boolean>("logged_user", false);
    private static final TypedKey<String> apiToken = new TypedKey<String>("api_token", "");
    private static final TypedKey<String> userPhoto = new TypedKey<String>("user_photo", "");
    private static final TypedKey<String> coverPhoto = new TypedKey<String>("cover_photo", "");
    private static final TypedKey<String> userLogin = new TypedKey<String>("user_login", "");
    private static final TypedKey<String> username = new TypedKey<String>("username", "");
    private static final TypedKey<Double> lastLat = new TypedKey<Double>("last_lat", 0.0);
    private static final TypedKey<Double> lastLng = new TypedKey<Double>("last_lng", 0.0);
    private static final TypedKey<Double> lastGeoLat = new TypedKey<Double>("last_geo_lat", 0.0);
    private static final TypedKey<Double> lastGeoLng = new TypedKey<Double>("last_geo_lng", 0.0);
    private static final TypedKey<String> lastGeoName = new TypedKey<String>("last_geo_name", "");
    private static final TypedKey<Long> lastTime = new TypedKey<Long>("last_time", 0L);
    private static final TypedKey<Integer> lastPage = new TypedKey<Integer>("last_page", 0);
    private static final TypedKey<Integer> lastGeoPage = new TypedKey<Integer>("last_geo_page", 0);
    private static final TypedKey<Double> lastKnownLat = new TypedKey<Double>("last_known_lat", 0.0);
    private static final TypedKey<Double> lastKnownLng = new TypedKey<Double>("last_known_lng", 0.0);
    private static final TypedKey<Long> lastMyTime = new TypedKey<Long>("last_my_time", 0L);
    private static final TypedKey<String> pushId = new TypedKey<String>("push_id", "");
    private static final TypedKey<Integer> pushVersion = new TypedKey<Integer>("push_version", Integer.MIN_VALUE);
    private static final TypedKey<String> aboutUrl = new TypedKey<String>("about_url", "");

    public static void setLastPage(Context context, int page) {
        put(context, lastPage, page);
    }

    public static void setLastTime(Context context, long time) {
        put(context, lastTime, time);
    }

    /**
     * Only latitude and longitude are stored; the fix's time, accuracy and provider are not kept.
     */
    public static void setLastGeoLocation(Context context, Location location) {
        put(context, lastGeoLat, location.getLatitude());
        put(context, lastGeoLng, location.getLongitude());
    }

    public static void setLastLocation(Context context, LatLng latLng) {
        put(context, lastLat, latLng.latitude);
        put(context, lastLng, latLng.longitude);
    }

    public static void setApiToken(Context context, String token) {
        put(context, apiToken, token);
    }

    public static void setLoggedUser(Context context, boolean logged) {
        put(context, loggedUser, logged);
    }

    public static boolean isLoggedUser(Context context) {
        return get(context, loggedUser);
    }

    /**
     * When no udid is stored, a random UUID string in its standard 36-character hyphenated form is
     * put first. Later calls find it and return that same stored value, so it stays fixed for the
     * install.
     */
    public static String getOrCreateUdid(Context context) {
        if (!contains(context, udid)) {
            put(context, udid, UUID.randomUUID().toString());
        }
        return get(context, udid);
    }

    public static void setLastGeoPage(Context context, int page) {
        put(context, lastGeoPage, page);
    }

    public static void setLastMyTime(Context context, long time) {
        put(context, lastMyTime, time);
    }

    /**
     * Keeps only the coordinates of the given fix, which must be non-null.
     */
    public static void setLastKnownLocation(Context context, Location lastLocation) {
        put(context, lastKnownLat, lastLocation.getLatitude());
        put(context, lastKnownLng, lastLocation.getLongitude());
    }

    public static void setUserPhoto(Context context, String photo) {
        put(context, userPhoto, photo);
    }

    public static String getApiToken(Context context) {
        return get(context, apiToken);
    }

    public static void setCoverPhoto(Context context, String photo) {
        put(context, coverPhoto, photo);
    }

    public static void setPushVersion(Context context, int appVersion) {
        put(context, pushVersion, appVersion);
    }

    /**
     * Bypasses PreferenceStore and reads the default SharedPreferences under the key named by
     * settings_key_NOTIFICATIONS; a missing entry yields true.
     */
    public static boolean isNotificationsEnabled(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(context.getString(R.string.settings_key_NOTIFICATIONS), true);
    }

    public static String getUserPhoto(Context context) {
        return get(context, userPhoto);
    }

    public static void setUserLogin(Context context, String login) {
        put(context, userLogin, login);
    }

    public static String getCoverPhoto(Context context) {
        return get(context, coverPhoto);
    }

    public static void setUsername(Context context, String name) {
        put(context, username, name);
    }

    public static String getUserLogin(Context context) {
        return get(context, userLogin);
    }

    public static void setLastGeoName(Context context, String geoName) {
        put(context, lastGeoName, geoName);
    }

    public static String getUsername(Context context) {
        return get(context, username);
    }

    public static void setPushId(Context context, String id) {
        put(context, pushId, id);
    }

    /**
     * Builds a fresh Location on each call that carries only latitude and longitude; the provider
     * string is fixed, and time, accuracy and altitude are left unset.
     */
    public static Location getLastLocation(Context context) {
        final Location location = new Location("sk.cyvera.location");
        location.setLatitude(get(context, lastLat));
        location.setLongitude(get(context, lastLng));
        return location;
    }

    public static void setAboutUrl(Context context, String url) {
        put(context, aboutUrl, url);
    }

    public static String getLastGeoName(Context context) {
        return get(context, lastGeoName);
    }

    /**
     * Same shape as getLastLocation, built from the pair that setLastGeoLocation wrote.
     */
    public static Location getLastGeoLocation(Context context) {
        final Location location = new Location("sk.cyvera.location");
        location.setLatitude(get(context, lastGeoLat));
        location.setLongitude(get(context, lastGeoLng));
        return location;
    }

    /**
     * Built from the pair that setLastKnownLocation wrote.
     */
    public static Location getLastKnownLocation(Context context) {
        final Location location = new Location("sk.cyvera.location");
        location.setLatitude(get(context, lastKnownLat));
        location.setLongitude(get(context, lastKnownLng));
        return location;
    }

    /**
     * Same stored pair as getLastKnownLocation, returned as a LatLng after unboxing both Double
     * values.
     */
    public static LatLng getLastKnownLatLng(Context context) {
        double latitude = get(context, lastKnownLat);
        double longitude = get(context, lastKnownLng);
        return new LatLng(latitude, longitude);
    }

    public static long getLastTime(Context context) {
        return get(context, lastTime);
    }

    public static long getLastMyTime(Context context) {
        return get(context, lastMyTime);
    }

    public static int getLastPage(Context context) {
        return get(context, lastPage);
    }

    public static int getLastGeoPage(Context context) {
        return get(context, lastGeoPage);
    }

    public static String getPushId(Context context) {
        return get(context, pushId);
    }

    public static int getPushVersion(Context context) {
        return get(context, pushVersion);
    }

    public static String getAboutUrl(Context context) {
        return get(context, aboutUrl);
    }
}
