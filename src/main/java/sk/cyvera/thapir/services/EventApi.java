/*
 * Declares the server calls, each returning a Response that SyncService checks for null, for a
 * fault flag and for the expected response subtype before using it. Most calls identify the device
 * by udid, latitude and longitude, and account calls add the username and API token that
 * SyncService reads from AppPreferences.
 */
package sk.cyvera.thapir.services;

import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.services.model.PushEventRequest;
import sk.net.valvolia.a.Response;

/**
 * Interface represents API calls to server.
 */
public interface EventApi {
    Response fetchMyEvent(String udid, double latitude, double longitude, String username, String apiToken, long eventId);

    Response logout(String udid, double latitude, double longitude, String username, String apiToken);

    Response pushEvent(String udid, double latitude, double longitude, String username, String apiToken, PushEventRequest.Event event);

    Response updateEvent(String udid, double latitude, double longitude, String username, String apiToken, PushEventRequest.Event event, long eventId);

    Response fetchEventById(String udid, double latitude, double longitude, EventMapper.EventId eventKey);

    Response fetchEventPage(String udid, double latitude, double longitude, int page);

    /**
     * SyncService passes the push registration id as pushToken.
     */
    Response registerPush(String udid, double latitude,  double longitude, String pushToken);

    Response fetchConfig(String udid, double latitude, double longitude);

    /**
     * Unlike the other calls, register takes the position as a single LatLng and takes a fbToken
     * instead of an API token.
     */
    Response register(String username, String fbToken, String udid, LatLng latLng);

    Response fetchMyEvents(String udid, double latitude, double longitude, String username, String apiToken);
}
