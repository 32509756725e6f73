/*
 * Common root for request types that holds only a shared log tag.
 */
package sk.net.valvolia.a;

public abstract class ServiceBase {
	public static final String LOG_TAG = "Services - "+ServiceBase.class.getSimpleName();
}
