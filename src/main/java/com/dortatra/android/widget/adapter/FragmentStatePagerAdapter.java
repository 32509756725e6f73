/*
 * Keeps one fragment per live page; when the pager drops a page it saves the fragment's state and
 * removes it in the inherited batched transaction, and when the page returns it restores that
 * state into a new fragment from getItem. Both lists are indexed by page position and padded with
 * nulls.
 */
package com.dortatra.android.widget.adapter;

import android.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that removes the fragments of pages the pager lets go, keeping only their saved
 * state, and creates them again from that state when the pager returns to them.
 */
public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<Fragment.SavedState> mSavedStates = new ArrayList<>();

    public FragmentStatePagerAdapter(android.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * Pads the list with nulls up to the position first; with size 2 and position 4 it appends
     * three nulls, then sets index 4.
     */
    private static <T> void setAt(List<T> list, int position, T value) {
        while (list.size() <= position) {
            list.add(null);
        }
        list.set(position, value);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        // A fragment not added to the manager leaves a null state for this position.
        setAt(mSavedStates, position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        setAt(mFragments, position, null);
        transaction().remove(fragment);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = position < mFragments.size() ? mFragments.get(position) : null;
        if (fragment == null) {
            fragment = getItem(position);
            if (position < mSavedStates.size()) {
                fragment.setInitialSavedState(mSavedStates.get(position));
            }
            setAt(mFragments, position, fragment);
            transaction().add(container.getId(), fragment);
        }
        return fragment;
    }
}
