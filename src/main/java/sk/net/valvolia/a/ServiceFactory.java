package sk.net.valvolia.a;

import android.content.Context;
import android.util.Log;

public class ServiceFactory {
	
	private static final String LOG_TAG = ServiceFactory.class.getSimpleName(); 
	
	/**
	 * Instantiates c through its no-argument constructor and sets the context on it. Returns null
	 * if instantiation fails, and throws IllegalArgumentException if c is not a ServiceManager.
	 */
	public static <T extends Object> T create(Context context, Class<? extends T> c) {
		try {
			final T t = c.newInstance();
			if (t instanceof ServiceManager) {
				((ServiceManager)t).setContext(context);
			} else {
				throw new IllegalArgumentException("Class c have to extends ServiceManager class");
			}
			return t;
		} catch (InstantiationException e) {
			Log.e(LOG_TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		return null;
	}
}
