/*
 * Runs DownloadTask jobs against the server API and stores the results through the content
 * resolver and AppPreferences. The base service hands each task to handleTask, which casts its
 * arguments and calls executeTask, where the task type picks the API call and the storage step.
 * Each path returns 0 for success or 1 for failure, and event fetches also record the number of
 * rows written in the task's result count. Push registration state, a GCM id plus the app version
 * code it was obtained under, lives in AppPreferences, and getRegistrationId checks it before
 * registering or unregistering.
 */
package sk.cyvera.thapir.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.services.model.ConfigResponse;
import sk.cyvera.thapir.services.model.EventResponse;
import sk.cyvera.thapir.services.model.EventsResponse;
import sk.cyvera.thapir.services.model.PushResponse;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.BaseDownloadTask;
import sk.net.valvolia.BaseSyncService;
import sk.net.valvolia.a.Response;

/**
 * Synchronizes events and other data with the remote server and stores
 * the results through the content resolver and the app preferences.
 */
public class SyncService extends BaseSyncService {
    private static final String TAG = SyncService.class.getSimpleName();
    private GoogleCloudMessaging gcm;

    public SyncService() {
        super("ThapirService", ServicesClient.class);
    }

    /**
     * Integer.MIN_VALUE is the fallback when the package lookup fails. It is the same value that
     * clearing the push registration stores below.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // This versionCode is what getRegistrationId compares against the stored push version.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Adds the fetched events to uri without removing existing rows. A response that is null, a
     * fault or not an EventsResponse fails with 1. A valid response with null or empty data still
     * succeeds, with a result count of 0. On success the count is the value that bulkInsert
     * returns.
     */
    private int insertEvents(DownloadTask request, Response response, Uri uri) {
        if (response != null && !response.isFault() && response instanceof EventsResponse) {
            EventsResponse eventsResponse = (EventsResponse) response;
            if (eventsResponse.data != null && eventsResponse.data.size() != 0) {
                int count = getBaseContext().getContentResolver().bulkInsert(uri,
                        EventMapper.fromEventsResponse(eventsResponse));
                request.setResultCount(count);
                return 0;
            } else {
                request.setResultCount(0);
                return 0;
            }
        } else {
            request.setResultCount(0);
            return 1;
        }
    }

    /**
     * Replaces the rows at uri with the fetched events: the delete runs before bulkInsert, so on
     * success only this page remains. A valid but empty response still deletes every row, while a
     * failed response returns 1 and leaves the table as it was.
     */
    private int replaceEvents(DownloadTask request, Response response, Uri uri) {
        if (response != null && !response.isFault() && response instanceof EventsResponse) {
            EventsResponse eventsResponse = (EventsResponse) response;
            if (eventsResponse.data != null && eventsResponse.data.size() != 0) {
                this.getBaseContext().getContentResolver().delete(uri, null, null);
                int count = this.getBaseContext().getContentResolver().bulkInsert(uri, EventMapper.fromEventsResponse(eventsResponse));
                request.setResultCount(count);
                return 0;
            } else {
                this.getBaseContext().getContentResolver().delete(uri, null, null);
                request.setResultCount(0);
                return 0;
            }
        } else {
            request.setResultCount(0);
            return 1;
        }
    }

    /**
     * Dispatches on the task type. Every case returns directly except REGISTER_PUSH, which breaks
     * to the final return 0.
     */
    private int executeTask(EventApi api, DownloadTask request) {
        Response response;

        switch (request.getType()) {
            case GETEVENT:
                response =
                        api.fetchEventById(AppPreferences.getOrCreateUdid(this.getBaseContext()), request.getLatitude(),
                                request.getLongitude(), request.getEventKey());
                // The single event is stored in the Events table whatever source its key names,
                // and a response without data succeeds with no rows written.
                if (response != null && !response.isFault() && response instanceof EventResponse) {
                    EventResponse eventResponse = (EventResponse) response;
                    if (eventResponse.data == null) {
                        request.setResultCount(0);
                        return 0;
                    }
                    int count = this.getBaseContext().getContentResolver().bulkInsert(EventsContract.Events.CONTENT_URI,
                            EventMapper.fromEventResponse(eventResponse));
                    request.setResultCount(count);
                    return 0;
                } else {
                    request.setResultCount(0);
                    return 1;
                }
            case GETEVENTS:
                response =
                        api.fetchEventPage(AppPreferences.getOrCreateUdid(this.getBaseContext()), request.getLatitude(),
                                request.getLongitude(), request.getPage());
                return this.insertEvents(request, response, EventsContract.Events.CONTENT_URI);
            case GETEVENTS_CLEAR_BEFORE_INSERT:
                response =
                        api.fetchEventPage(AppPreferences.getOrCreateUdid(this.getBaseContext()), request.getLatitude(),
                                request.getLongitude(), request.getPage());
                return this.replaceEvents(request, response, EventsContract.Events.CONTENT_URI);
            // The geo variants call the same fetchEventPage as the plain ones and differ only in
            // writing to GeoEvents.
            case GET_GEOEVENTS:
                response =
                        api.fetchEventPage(AppPreferences.getOrCreateUdid(this.getBaseContext()), request.getLatitude(),
                                request.getLongitude(), request.getPage());
                return this.insertEvents(request, response, EventsContract.GeoEvents.CONTENT_URI);
            case GET_GEOEVENTS_CLEAR_BEFORE_INSERT:
                response =
                        api.fetchEventPage(AppPreferences.getOrCreateUdid(this.getBaseContext()), request.getLatitude(),
                                request.getLongitude(), request.getPage());
                return this.replaceEvents(request, response, EventsContract.GeoEvents.CONTENT_URI);
            case GETMYEVENTS_CLEAR_BEFORE_INSERT:
                // Without a logged-in user the task fails before any network call, and its result
                // count is left unchanged.
                if (!AppPreferences.isLoggedUser(this.getBaseContext())) {
                    Log.e(SyncService.TAG, "handleTask() GETMYEVENTS_CLEAR_BEFORE_INSERT: not logged user");
                    return 1;
                }

                String udid = AppPreferences.getOrCreateUdid(this.getBaseContext());
                String username = AppPreferences.getUsername(this.getBaseContext());
                String apiToken = AppPreferences.getApiToken(this.getBaseContext());
                response = api.fetchMyEvents(udid, request.getLatitude(), request.getLongitude(), username, apiToken);
                return this.replaceEvents(request, response, EventsContract.MyEvents.CONTENT_URI);
            case REGISTER_PUSH:  // poziadame google o push id
                if (!this.checkPlayServices()) {
                    return 1;
                }

                // Registration runs only when getRegistrationId finds no usable id. An id stored
                // under the current app version is reused, and the case then succeeds without a
                // network call.
                if (this.getRegistrationId(this.getBaseContext()).isEmpty() &&
                        !this.registerDevice(this.getBaseContext(), api, request.getLatitude(), request.getLongitude()))
                    return 1;

                break;
            case UNREGISTER_PUSH:
                if (!this.checkPlayServices()) {
                    return 1;
                }

                // An id stored under another app version counts as absent here too, so in that
                // case nothing is unregistered and the task succeeds.
                if (!this.getRegistrationId(this.getBaseContext()).isEmpty()) {
                    // gcm is created lazily and shared with registerDevice, so one instance serves
                    // both paths.
                    if (this.gcm == null) {
                        this.gcm = GoogleCloudMessaging.getInstance(this.getBaseContext());
                    }

                    try {
                        this.gcm.unregister();
                        // The stored id and version are cleared only after unregister() returns. On
                        // IOException they stay in place and the task fails.
                        AppPreferences.setPushId(this.getBaseContext(), "");
                        AppPreferences.setPushVersion(this.getBaseContext(), Integer.MIN_VALUE);
                        return 0;
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        return 1;
                    }
                }

                return 0;
            case GET_CONFIG:
                response =
                        api.fetchConfig(AppPreferences.getOrCreateUdid(this.getBaseContext()), request.getLatitude(),
                                request.getLongitude());
                if (response != null && !response.isFault() && response instanceof ConfigResponse) {
                    ConfigResponse configResponse = (ConfigResponse) response;
                    // Only aboutUrl is taken from the config. A valid response without data still
                    // succeeds and leaves the stored value unchanged.
                    if (configResponse.data != null) {
                        AppPreferences.setAboutUrl(this.getBaseContext(), configResponse.data.aboutUrl);
                    }

                    return 0;
                } else {
                    return 1;
                }
        }
        return 0;
    }

    /**
     * Returns the stored push id only when it was saved under the current version code. For
     * example, an id saved at version 5 and read by version 6 yields "", which makes REGISTER_PUSH
     * register again.
     */
    private String getRegistrationId(Context context) {
        String registrationId = AppPreferences.getPushId(context);
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        } else {
            int registeredVersion = AppPreferences.getPushVersion(context);
            int currentVersion = getAppVersion();
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                return "";
            } else {
                return registrationId;
            }
        }
    }

    private boolean checkPlayServices() {
        // Any nonzero result from isGooglePlayServicesAvailable is treated as unsupported.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            Log.i(TAG, "This device is not supported.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gets a GCM registration id, reports it to the server, and stores the id with the current
     * version code only after the server answers with a PushResponse. A null, faulty or mismatched
     * response becomes an IOException carrying the fault message, or an empty message when the
     * response is null. The same catch then handles it and returns false. Nothing is stored in
     * that case, so a later REGISTER_PUSH tries again.
     */
    private boolean registerDevice(Context context, EventApi api, double latitude, double longitude) {
        if (this.gcm == null) {
            this.gcm = GoogleCloudMessaging.getInstance(context);
        }

        try {
            String registrationId = this.gcm.register("YOUR_GCM_SENDER_ID");
            Response response = api.registerPush(AppPreferences.getOrCreateUdid(this.getBaseContext()), latitude,longitude, registrationId);
            if (response != null && !response.isFault() && response instanceof PushResponse) {
                int appVersion = getAppVersion();
                AppPreferences.setPushId(context, registrationId);
                AppPreferences.setPushVersion(context, appVersion);
                return true;
            } else {
                String message = response != null ?
                        response.getFaultMessage() : "";
                throw new IOException(message);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return false;
        }
    }

    @Override
    protected final int handleTask(Object service, BaseDownloadTask serviceTask) {
        // The casts assume that the base service supplies an EventApi implementation and a
        // DownloadTask; any other type throws ClassCastException.
        EventApi api = ((EventApi) service);
        DownloadTask request = (DownloadTask) serviceTask;
        return this.executeTask(api, request);
    }
}
