/*
 * Config request body: base fields plus device and app details, all as strings, filled by
 * fetchConfig.
 */
package sk.cyvera.thapir.services.model;

public class ConfigRequest extends BaseRequest {

	   public String deviceName;
	   public String deviceOs;
	   public String deviceVersion;
	   public String appVersion;

		/**
		 * Argument order is name, os, version, appversion after the base three.
		 */
		public ConfigRequest(String appId, double lat, double lng, String name, String os, String version, String appversion) {
			super(appId, lat, lng);

			this.deviceName = name;
			this.deviceOs = os;
			this.deviceVersion = version;
			this.appVersion = appversion;
		}
	}
