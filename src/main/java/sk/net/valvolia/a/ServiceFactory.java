package sk.net.valvolia.a;

import android.content.Context;
import android.util.Log;

public class ServiceFactory {
	
	private static final String LOG_TAG = ServiceFactory.class.getSimpleName(); 
	
	/**
	 * Instantiates managerClass through its no-argument constructor and sets the context on it.
	 * Returns null if instantiation fails, and throws IllegalArgumentException if managerClass is
	 * not a ServiceManager.
	 */
	public static <T extends Object> T create(Context context, Class<? extends T> managerClass) {
		try {
			final T manager = managerClass.newInstance();
			if (manager instanceof ServiceManager) {
				((ServiceManager)manager).setContext(context);
			} else {
				throw new IllegalArgumentException("Class c have to extends ServiceManager class");
			}
			return manager;
		} catch (InstantiationException e) {
			Log.e(LOG_TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		return null;
	}
}
