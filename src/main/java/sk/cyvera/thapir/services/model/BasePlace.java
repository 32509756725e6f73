package sk.cyvera.thapir.services.model;

/**
 * A place as the server takes it with a sent event: a name and a position.
 */
public class BasePlace {
	public String name;
	public double lat;
	public double lng;

	public BasePlace() {}
}
