/*
 * Push registration response whose data holds an API token and an app id.
 */
package sk.cyvera.thapir.services.model;

public class PushResponse extends BaseResponse {

	public class Data {
		public Data() {}
		public String apiToken;
		public String appId;
	}

	public Data data;

}
