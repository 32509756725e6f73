/*
 * Base for state-saving fragment pager adapters that keeps an optional context and its resources
 * for string lookup. It also records the fragment and position most recently made primary by the
 * pager.
 */
package com.dortatra.android.widget.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private Resources mResources;

    private Fragment mPrimaryFragment;
    /**
     * Remains 0 until the first setPrimaryItem call, and the fragment remains null until then.
     */
    private int mPrimaryFragmentPosition;

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public BaseFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // With a null context, nothing is stored, so both getters return null.
        if (context != null) {
            this.mContext = context;
            this.mResources = context.getResources();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Fragment getPrimaryFragment() {
        return mPrimaryFragment;
    }

    public int getPrimaryFragmentPosition() {
        return mPrimaryFragmentPosition;
    }

    public Resources getResources() {
        return mResources;
    }

    public String getString(int resID) {
        return (mResources!=null ? mResources.getString(resID) : "");
    }

    public String getString(int resID, Object... formatArgs) {
        // Falls back to an empty string when no context was given, so the format arguments are
        // ignored in that case.
        return (mResources!=null ? mResources.getString(resID, formatArgs) : "");
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mPrimaryFragmentPosition = position;
        // The cast requires each item object to be a Fragment; any other type throws
        // ClassCastException.
        mPrimaryFragment = ((Fragment)object);
    }
}
