/*
 * Registration body: base fields plus username and fbtoken, which the constructor takes before
 * appId and location.
 */
package sk.cyvera.thapir.services.model;

public class RegistrationRequest extends BaseRequest {

		   public String username;
		   public String fbtoken;

			public RegistrationRequest(String username, String  fbtoken, String appId, double lat, double lng) {
				super(appId, lat, lng);
				this.username = username;
				this.fbtoken = fbtoken;
			}
		}
