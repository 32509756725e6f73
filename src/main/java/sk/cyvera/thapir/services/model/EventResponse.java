/*
 * Response wrapping one Event in data, used by fetchEventById.
 */
package sk.cyvera.thapir.services.model;

public class EventResponse extends BaseResponse {

	public Event data;
}
