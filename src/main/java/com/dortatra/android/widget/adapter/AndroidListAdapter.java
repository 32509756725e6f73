/*
 * Exposes a ListAdapter through the direction-tracking wrapper. When transitions are allowed, it
 * hands each enabled item's view to the transitioner for animation.
 */
package com.dortatra.android.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dortatra.android.widget.manage.DataSetTransitioner;

public class AndroidListAdapter extends AndroidAdapter<ListAdapter> implements ListAdapter {

    public AndroidListAdapter(ListAdapter adapter, DataSetTransitioner transitioner) {
        super(adapter, transitioner);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View aView;

        // All three conditions must hold. Disabled items, a null transitioner, or transitions left
        // off (the default) return the view unanimated.
        if (bTransitionsAllowed && isEnabled(position) && mTransitioner != null) {
            aView = super.getView(position, convertView, parent);
            // The direction passed here is the one recorded during the super.getView call just
            // above.
            mTransitioner.dispatchAnimateItem(aView, isPopulatingForward(), position);
        } else {
            aView = super.getView(position, convertView, parent);
        }

        return aView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }
}
