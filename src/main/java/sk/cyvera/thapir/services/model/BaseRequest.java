/*
 * Common request body: each request ServicesClient builds carries the app id, latitude and
 * longitude.
 */
package sk.cyvera.thapir.services.model;

import sk.net.valvolia.a.Params;

public class BaseRequest extends Params {
	public String appId;
	public double lat;
	public double lng;

	public BaseRequest(String appId, double lat, double lng) {
		this.appId = appId;
		this.lat = lat;
		this.lng = lng;
	}


}
