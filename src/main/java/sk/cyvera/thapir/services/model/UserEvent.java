/*
 * Event subclass with no added members, used as UserEventsResponse data.
 */
package sk.cyvera.thapir.services.model;

public class UserEvent extends Event {

}
