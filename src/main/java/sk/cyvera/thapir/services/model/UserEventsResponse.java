/*
 * Response holding one UserEvent, the reply type of pushEvent and updateEvent.
 */
package sk.cyvera.thapir.services.model;

public class UserEventsResponse extends BaseResponse {

	public UserEvent data;
}
