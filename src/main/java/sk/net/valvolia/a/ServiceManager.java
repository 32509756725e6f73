/*
 * Base for managers built by ServiceFactory, holding the Context it sets; the static LOG_TAG takes
 * the name of the newest instance's class.
 */
package sk.net.valvolia.a;

import android.content.Context;

public abstract class ServiceManager {
	
	public static String LOG_TAG;
	
	public ServiceManager() {
    	 LOG_TAG = "Services - "+this.getClass().getSimpleName();
	}
	
	private Context context;
	
	public final Context getContext() {
		return context;
	}
	
	public final void setContext(Context context) {
		this.context = context;
	}
}
