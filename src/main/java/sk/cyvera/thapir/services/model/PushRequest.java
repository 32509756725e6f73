/*
 * Push registration body: base fields plus the push token and three notification flags, nested as
 * data.data.
 */
package sk.cyvera.thapir.services.model;

public class PushRequest extends BaseRequest {
	public InternalData data;


	public PushRequest(String appId, double lat, double lng, String pushToken,
			boolean sound, boolean badge, boolean alert) {
		super(appId, lat, lng);
		// Each flag is stored as an int, 1 for true and 0 for false.
		this.data = new InternalData(new Data(pushToken,
				(sound ? 1 : 0),
				(badge ? 1 : 0),
				(alert ? 1 : 0)));
	}


	/**
	 * Inner classes are non-static, so each instance belongs to its enclosing request.
	 */
	class InternalData {
		public Data data;

		InternalData(Data data) {
			this.data = data;
		}
	}


	class Data {
		public Data(String pushToken, int pushSound, int pushBadge, int pushAlert) {
			this.pushToken = pushToken;
			this.pushSound = pushSound;
			this.pushBadge = pushBadge;
			this.pushAlert = pushAlert;
		}

		public String pushToken;
		public int pushSound;
		public int pushBadge;
		public int pushAlert;
	}

}
