/*
 * Body for creating or updating an event, used by pushEvent and updateEvent: base fields plus the
 * outgoing event.
 */
package sk.cyvera.thapir.services.model;

public class PushEventRequest extends BaseRequest {

	public Data data;

	public PushEventRequest(String appId, double lat, double lng, Event event) {
		super(appId, lat, lng);
		this.data = new Data(event);
	}

	/**
	 * Extra wrapper that puts the event at data.data in the body.
	 */
	public static class Data {
		Event data;

		public Data(Event data) {
			this.data = data;
		}
	}

	/**
	 * Outgoing event form, carrying a BasePlace rather than the received Place.
	 */
	public static class Event extends BaseEvent {
		public BasePlace place;

		public Event( String name, String descr,
				String dateStart, String dateEnd,
				String image, BasePlace place) {
			super( name, descr, dateStart, dateEnd, image);
			this.place = place;
		}
	}
}
