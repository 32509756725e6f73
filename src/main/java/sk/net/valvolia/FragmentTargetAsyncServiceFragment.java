package sk.net.valvolia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.util.Log;

import sk.net.valvolia.a.ServiceManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
abstract public class FragmentTargetAsyncServiceFragment<CallbackInterface> extends BaseAsyncServiceFragment<CallbackInterface> {
	{
		// Uses this base class's name rather than the subclass's, and writes the same static TAG
		// as the activity variant; createService looks fragments up under a tag of their own class
		// and service interface.
		TAG = "Services - " + FragmentTargetAsyncServiceFragment.class.getSimpleName();
	}
	
	/**
	 * Finds or creates new fragment for this service and returns a proxy class of the service interface.
	 * 
	 * @return A service implementing serviceInterface
	 */
	public static <T extends FragmentTargetAsyncServiceFragment<?>, ServiceInterface> ServiceInterface createService(Fragment targetFragment, Class<T> fragmentClass, Class<? extends ServiceManager> implementation, Class<ServiceInterface> serviceInterface)
	{
		ServiceInterface result = null;
		try {
				FragmentManager fragMgr = targetFragment.getFragmentManager();
				// An existing fragment is reused but pointed at the caller, so responses go to the
				// most recent target fragment.
				final String tag = "Services - " + fragmentClass.getSimpleName() + " " + serviceInterface.getSimpleName();
				FragmentTargetAsyncServiceFragment<?> frag = (FragmentTargetAsyncServiceFragment<?>) fragMgr.findFragmentByTag(tag);
				if (frag == null) {
					frag = fragmentClass.newInstance();
					// The target is set before the add, so onAttach can read it.
					frag.setTargetFragment(targetFragment, 0);
					
					// The target fragment must have an activity, since init uses its application
					// context. Otherwise the exception is caught and null is returned.
					frag.init(implementation, serviceInterface, targetFragment.getActivity());
					
					fragMgr.beginTransaction().add(frag, tag).commit();
				} else {
					frag.setTargetFragment(targetFragment, 0);
				}
			
				result = (ServiceInterface) frag.getProxy();
			
		} catch (Exception e) {
			Log.e(TAG, "ERROR: Creating service fragment " + fragmentClass.getName());
			e.printStackTrace();
		}
		
		return result;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			//noinspection unchecked
			setCallback((CallbackInterface) getTargetFragment());
		} catch (ClassCastException e) {
			Log.e(TAG, "ERROR: Fragment has to implement " + callback.getClass().getName());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		setCallback(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Responses arriving while paused are queued, and onResume flushes them to the target
		// fragment.
		setCallback(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			//noinspection unchecked
			setCallback((CallbackInterface) getTargetFragment());
		} catch (ClassCastException e) {
			Log.e(TAG, "ERROR: Fragment has to implement " + callback.getClass().getName());
		}
	}

}
