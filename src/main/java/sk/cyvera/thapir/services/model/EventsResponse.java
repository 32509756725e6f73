/*
 * Response whose data is a list of events, for pages and user events.
 */
package sk.cyvera.thapir.services.model;

import java.util.List;

public class EventsResponse extends BaseResponse {

	public List<Event> data;
}
