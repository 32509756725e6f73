/*
 * Registration response whose data holds an API token string.
 */
package sk.cyvera.thapir.services.model;

public class RegistrationResponse extends BaseResponse {

	public class Data {
		public Data() {}

		public String apiToken;
	}

	public Data data;
}
