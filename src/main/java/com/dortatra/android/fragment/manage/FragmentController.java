package com.dortatra.android.fragment.manage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * Shows the fragments of a {@link FragmentFactory} in one container of an Activity, each under a
 * tag of its factory id. An Activity that implements {@link OnFragmentChangeListener} is told of
 * each fragment shown.
 */
public class FragmentController {

	/**
	 * Told of each fragment the controller shows.
	 */
	public static interface OnFragmentChangeListener {
		public void onFragmentChanged(int fragmentId, String tag, boolean isFactoryFragment);
	}

	/**
	 * Makes the fragments that {@link FragmentController#showFragment(int, Bundle)} shows.
	 */
	public static interface FragmentFactory {
		/**
		 * A new fragment for the id; args are those given to showFragment, or null.
		 */
		public Fragment createFragment(int fragmentId, Bundle args);

		/**
		 * Whether showing this fragment goes on the back stack, so that Back returns to the one
		 * it replaced.
		 */
		public boolean addToBackStack(int fragmentId);
	}

	private final Activity mActivity;
	private int mContainerId;
	private FragmentFactory mFactory;

	public FragmentController(Activity activity) {
		mActivity = activity;
	}

	public void setFragmentContainerId(int containerId) {
		mContainerId = containerId;
	}

	public void setFragmentFactory(FragmentFactory factory) {
		mFactory = factory;
	}

	public void showFragment(int fragmentId) {
		showFragment(fragmentId, null);
	}

	/**
	 * Replaces the container's content with the factory's fragment at once.
	 */
	public void showFragment(int fragmentId, Bundle args) {
		String tag = getFactoryTag(fragmentId);
		FragmentManager manager = mActivity.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction()
			.replace(mContainerId, mFactory.createFragment(fragmentId, args), tag);
		if (mFactory.addToBackStack(fragmentId)) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
		manager.executePendingTransactions();
		if (mActivity instanceof OnFragmentChangeListener) {
			((OnFragmentChangeListener) mActivity).onFragmentChanged(fragmentId, tag, true);
		}
	}

	public Fragment findFragmentById(int id) {
		return mActivity.getFragmentManager().findFragmentById(id);
	}

	public Fragment findFragmentByTag(String tag) {
		return mActivity.getFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * The fragment the factory made for this id, shown or kept on the back stack; null if none.
	 */
	public Fragment findFactoryFragmentById(int fragmentId) {
		return findFragmentByTag(getFactoryTag(fragmentId));
	}

	private static String getFactoryTag(int fragmentId) {
		return FragmentController.class.getName() + "." + fragmentId;
	}
}
