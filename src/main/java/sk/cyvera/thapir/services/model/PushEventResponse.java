/*
 * Response model carrying one received Event in data.
 */
package sk.cyvera.thapir.services.model;

public class PushEventResponse extends BaseResponse {

	public Event data;
}
