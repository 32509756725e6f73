/*
 * Config response whose data holds the about-page URL string.
 */
package sk.cyvera.thapir.services.model;

public class ConfigResponse extends BaseResponse {


	public class Data {
		public String aboutUrl;
	}

	public Data data;
}
