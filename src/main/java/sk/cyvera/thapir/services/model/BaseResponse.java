/*
 * Base of each response model here, adding an integer status.
 */
package sk.cyvera.thapir.services.model;

import sk.net.valvolia.a.Response;

public class BaseResponse extends Response {
	public int status;

}
