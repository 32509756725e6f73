package sk.net.valvolia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.util.Log;

import sk.net.valvolia.a.ServiceManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
abstract public class ActivityTargetAsyncServiceFragment<CallbackInterface> extends BaseAsyncServiceFragment<CallbackInterface> {
    {
        // TAG is a static field of BaseAsyncServiceFragment, which every new instance of any
        // subclass overwrites, so createService looks fragments up under a tag of their own class
        // and service interface.
        TAG = "Services - " + getClass().getSimpleName();
    }

    /**
     * Finds or creates new fragment for this service and returns a proxy class of the service interface.
     *
     * @return A service implementing serviceInterface
     */
    public static <T extends ActivityTargetAsyncServiceFragment<?>, ServiceInterface> ServiceInterface createService(Activity activity, Class<T> fragmentClass, Class<? extends ServiceManager> implementation, Class<ServiceInterface> serviceInterface) {
        ServiceInterface result = null;
        try {
            FragmentManager fragMgr = activity.getFragmentManager();
            // An existing fragment under the tag is reused, keeping its worker thread and queued
            // responses. Only a newly created one is initialised with the implementation.
            final String tag = "Services - " + fragmentClass.getSimpleName() + " " + serviceInterface.getSimpleName();
            ActivityTargetAsyncServiceFragment<?> frag = (ActivityTargetAsyncServiceFragment<?>) fragMgr.findFragmentByTag(tag);
            if (frag == null) {
                frag = fragmentClass.newInstance();

                frag.init(implementation, serviceInterface, activity);

                // commit is asynchronous, so the fragment may not be found by tag until the
                // transaction has run.
                fragMgr.beginTransaction().add(frag, tag).commit();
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
            setCallback((CallbackInterface) activity);
        } catch (ClassCastException e) {
            Log.e(TAG, "ERROR: FragmentActivity has to implement " + callback.getClass().getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without a callback, responses are queued. onAttach and onResume set the activity again
        // and flush the queue.
        setCallback(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Responses arriving while paused are queued instead of reaching an activity that is not
        // in the foreground.
        setCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //noinspection unchecked
            setCallback((CallbackInterface) getActivity());
        } catch (ClassCastException e) {
            Log.e(TAG, "ERROR: FragmentActivity has to implement " + callback.getClass().getName());
        }
    }
}
