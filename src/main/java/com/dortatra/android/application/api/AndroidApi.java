/*
 * Gives static helpers that read the device's API level and release string from Build.VERSION, a
 * lazily created singleton, and an interface that lets callers read strings, start activities and
 * set transition animations the same way whether they hold an Activity or a Fragment.
 * ActivityWrapper hands every call straight to its Activity. FragmentWrapper hands calls to its
 * Fragment, except the context and the transition, which go through the Fragment's host Activity.
 */
package com.dortatra.android.application.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class AndroidApi {

	private static AndroidApi sInstance;
	
	/**
	 * 構造子
	 */
	private AndroidApi(Context context) {
	}
	
	public static synchronized AndroidApi getInstance(Context context) {
		// The constructor ignores the Context, and only the first call builds the instance; later
		// calls return that same object whatever context they pass. synchronized keeps two threads
		// from each creating one.
		if (sInstance == null) sInstance = new AndroidApi(context);
		return sInstance;
	}
	
	/**
	 * 指定されたAPIレベル以上か
	 * @param target APILevel
	 * @return boolean
	 */
	public static boolean allowedAPILevel(int target) {
		// Equality counts as allowed: with SDK_INT 21, allowedAPILevel(21) and allowedAPILevel(19)
		// are true, allowedAPILevel(23) is false.
		return (APILevel() >= target);
	}
	
	/**
	 * APILevelを返す
	 * @return int
	 */
	public static int APILevel() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Androidのリリース版を返す
	 * @return String
	 */
	public static String OSRelease() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * ActivityまたはFragmentのラッピング
	 * 
	 */
	public static interface ApiContextWrapper {
		
		/**
		 * 子供の画面：FragmentのactivityかActivity自身を返す
		 */
		public Context getContext();
		
		public String getString(int id);
		
		/**
		 * Passes the enter and exit animation resource ids on to Activity.overridePendingTransition.
		 */
		public void overridePendingTransition(int enterAnim, int exitAnim);

		public void startActivity(Intent intent);
		
		public void startActivityForResult(Intent intent, int requestCode);
	}
	
	/**
	 * Activityのラッピング
	 * 
	 */
	public static class ActivityWrapper implements ApiContextWrapper {
		
		private Activity mActivity;
		
		public ActivityWrapper(Activity activity) {
			mActivity = activity;
		}
		
		@Override
		public Context getContext() {
			return mActivity;
		}
		
		@Override
		public String getString(int id) {
			return mActivity.getString(id);
		}
		
		@Override
		public void overridePendingTransition(int enterAnim, int exitAnim) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}

		@Override
		public void startActivity(Intent intent) {
			mActivity.startActivity(intent);
		}
		
		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			mActivity.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * Fragmentのラッピング
	 * 
	 */
	public static class FragmentWrapper implements ApiContextWrapper {
		
		private Fragment mFragment;
		
		public FragmentWrapper(Fragment fragment) {
			mFragment = fragment;
		}
		
		@Override
		public Context getContext() {
			// getActivity() gives the host Activity only while the fragment is attached, and null
			// otherwise, so getContext can return null here.
			return mFragment.getActivity();
		}
		
		@Override
		public String getString(int id) {
			return mFragment.getString(id);
		}
		
		@Override
		public void overridePendingTransition(int enterAnim, int exitAnim) {
			// The animation applies to the host Activity's next transition, so this needs the
			// fragment to be attached.
			mFragment.getActivity().overridePendingTransition(enterAnim, exitAnim);
		}

		@Override
		public void startActivity(Intent intent) {
			mFragment.startActivity(intent);
		}
		
		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			// Starting through the Fragment, not its Activity, delivers the result to the
			// Fragment's onActivityResult.
			mFragment.startActivityForResult(intent, requestCode);
		}
	}
}
