/*
 * Place as received, adding id, image and distance to BasePlace.
 */
package sk.cyvera.thapir.services.model;

public class Place extends BasePlace {

	public Place() {
		super();
	}


	public long id;
	public String image;
	public double distance;


}
