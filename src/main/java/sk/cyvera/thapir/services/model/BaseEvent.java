/*
 * Holds the text fields shared by received and outgoing events. The empty constructor leaves them
 * null, and the other constructor fills all five.
 */
package sk.cyvera.thapir.services.model;

public class BaseEvent {
	public String name;
	public String descr;

	public String dateStart;
	public String dateEnd;
	public String image;

	public BaseEvent() {}

	public BaseEvent( String name, String descr,
			String dateStart, String dateEnd, String image) {
		this.name = name;
		this.descr = descr;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;

		this.image = image;
	}

}
