/*
 * Event as received from the service, whose string id and source are combined into an
 * EventMapper.EventId on demand.
 */
package sk.cyvera.thapir.services.model;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;

public class Event extends BaseEvent {
	public String id;
	public Place place;
	public String owner;
	public String status;

	private String source;


	public Event() {}

	/**
	 * Throws NumberFormatException when id is not a decimal long, including when id is null or
	 * empty.
	 */
	public EventMapper.EventId getId() throws NumberFormatException {

		return new EventMapper.EventId(Long.valueOf(this.id), getSource());
	}

	public EventsContract.SourceType getSource() {
		return EventsContract.SourceType.fromName(this.source);
	}
}
