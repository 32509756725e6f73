/*
 * Issues the app's service calls: each method fills a request body with the app id and the
 * caller's latitude and longitude, reads its URL from a string resource through getContext(), and
 * runs the request with execute(), returning its Response. Calls made for a signed-in user pass
 * user and pass to an authorized request type, and the rest use anonymous requests. The response
 * class given to each request names the model the reply maps to. Only pushEvent and updateEvent
 * keep the request in a local variable so they can call prepare() before execute().
 */
package sk.cyvera.thapir.services;

import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.services.model.BaseRequest;
import sk.cyvera.thapir.services.model.BaseResponse;
import sk.cyvera.thapir.services.model.ConfigRequest;
import sk.cyvera.thapir.services.model.ConfigResponse;
import sk.cyvera.thapir.services.model.EventResponse;
import sk.cyvera.thapir.services.model.EventsResponse;
import sk.cyvera.thapir.services.model.PushEventRequest;
import sk.cyvera.thapir.services.model.PushRequest;
import sk.cyvera.thapir.services.model.PushResponse;
import sk.cyvera.thapir.services.model.RegistrationRequest;
import sk.cyvera.thapir.services.model.RegistrationResponse;
import sk.cyvera.thapir.services.model.UserEventsResponse;
import sk.net.valvolia.a.AbstractRequest;
import sk.net.valvolia.a.Response;
import sk.net.valvolia.a.ServiceManager;
import sk.net.valvolia.core.request.AnonymousRequest;
import sk.net.valvolia.core.request.AuthorizedRequest;
import sk.net.valvolia.core.request.AuthorizedStatusRequest;

public class ServicesClient extends ServiceManager implements EventApi {

	@Override
	public final Response fetchMyEvents(String appId, double lat, double lng, String user, String pass) {
		return new AuthorizedRequest<BaseRequest, EventsResponse>(
				getContext().getString(R.string.url_events), user, pass,
				new BaseRequest(appId, lat, lng), EventsResponse.class).execute();
	}

	@Override
	public final Response fetchEventById(String appId, double lat, double lng, EventMapper.EventId id) {
		// The URL resource takes two format arguments: the event source's string form, then the
		// event id.
		return new AnonymousRequest<BaseRequest, EventResponse>(
				getContext().getString(R.string.url_get_event,
						id.getSource().toString(), id.getId()),
						new BaseRequest(appId, lat, lng), EventResponse.class).execute();
	}

	@Override
	public final Response pushEvent(String appId, double lat, double lng, String user,
			String pass, PushEventRequest.Event event) {
		// Unlike the other authorized calls, this one keeps the request so prepare() runs before
		// execute(); keep that order when changing it.
		AuthorizedRequest<PushEventRequest, UserEventsResponse> request =
				new AuthorizedRequest<PushEventRequest, UserEventsResponse>(
						getContext().getString(R.string.url_event), user, pass,
						new PushEventRequest(appId, lat, lng, event),
						UserEventsResponse.class);

		request.prepare();
		return request.execute();
	}

	@Override
	public final Response fetchMyEvent(String appId, double lat, double lng,
			String user, String pass, long eventId) {
		// The event id is formatted into url_event_format. updateEvent uses the same format
		// string, but sends PUT.
		return new AuthorizedStatusRequest<BaseRequest, BaseResponse>(
				getContext().getString(R.string.url_event_format, eventId), user, pass,
				new BaseRequest(appId, lat, lng), BaseResponse.class).execute();
	}

	@Override
	public final Response fetchEventPage(String appId, double lat, double lng, int page) {
		// page is formatted into url_events_format, so each page has its own URL, and no
		// credentials are sent.
		return new AnonymousRequest<BaseRequest, EventsResponse>(
				getContext().getString(R.string.url_events_format, page),
				new BaseRequest(appId, lat, lng), EventsResponse.class).execute();
	}

	@Override
	public final Response register(String username, String fbToken, String appId, LatLng location) {
		// location must be non-null, since its latitude and longitude are read directly into the
		// request body after the username and token.
		return new AnonymousRequest<RegistrationRequest, RegistrationResponse>(
				getContext().getString(R.string.url_registration),
						new RegistrationRequest(username, fbToken, appId, location.latitude, location.longitude),
						RegistrationResponse.class).execute();
	}

	@Override
	public final Response registerPush(String appId, double lat, double lng, String pushToken) {
		// All three push flags are passed as false, so the body carries 0 for sound, badge and
		// alert.
		return new AnonymousRequest<PushRequest, PushResponse>(getContext().getString(R.string.url_push),
				new PushRequest(appId, lat, lng, pushToken, false, false, false),
				PushResponse.class).execute();
	}

	@Override
	public final Response logout(String appId, double lat, double lng, String user, String pass) {
		return new AuthorizedRequest<BaseRequest, BaseResponse>(
				getContext().getString(R.string.url_logout), user, pass,
				new BaseRequest(appId, lat, lng),
				BaseResponse.class).execute();
	}

	@Override
	public final Response updateEvent(String appId, double lat, double lng,
			String user, String pass, PushEventRequest.Event event, long eventId) {
		// Same URL pattern as fetchMyEvent, but this request is sent with PUT.
		AuthorizedRequest<PushEventRequest, UserEventsResponse> request =
				new AuthorizedRequest<PushEventRequest, UserEventsResponse>(
						getContext().getString(R.string.url_event_format, eventId), user, pass,
						new PushEventRequest(appId, lat, lng, event),
						UserEventsResponse.class,
						AbstractRequest.HttpMethod.PUT);

		request.prepare();
		return request.execute();
	}

	@Override
	public final Response fetchConfig(String appId, double lat, double lng) {

		// Device model and SDK level are both sent as strings, with the SDK level in decimal, so
		// 19 becomes "19".
		String androidDevice = android.os.Build.MODEL;
		String androidVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);

		PackageManager manager = getContext().getPackageManager();
		// If the app's own package is not found, the exception is printed and version stays
		// Integer.MIN_VALUE, which is then sent as "-2147483648".
		int version = Integer.MIN_VALUE;
		try {
			version = manager.getPackageInfo(getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return new AnonymousRequest<ConfigRequest, ConfigResponse>(
				getContext().getString(R.string.url_config),
				new ConfigRequest(appId, lat, lng, androidDevice, "Android", androidVersion, Integer.toString(version)),
				ConfigResponse.class).execute();

	}

}
