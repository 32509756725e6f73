/*
 * Holds a list of items for a spinner adapter, treating a null or empty list as zero items and
 * returning null for out-of-range positions. Replacing or clearing the items notifies observers of
 * the data change.
 */
package com.dortatra.android.widget.adapter;

import android.content.Context;

import java.util.List;

public abstract class SimpleSpinnerAdapter<I> extends BaseSpinnerAdapter<I> {

    private List<I> items;

    public SimpleSpinnerAdapter(Context context) {
        super(context);
    }

    public void changeItems(List<I> items) {
        // A null list is ignored, so the current items stay and no notification is sent.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (hasItems()) {
            // Clears the stored list in place, which also empties the list the caller passed to
            // changeItems.
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return hasItems() ? items.size() : 0;
    }

    @Override
    public I getItem(int position) {
        return hasItems() && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<I> getItems() {
        return items;
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public List<I> swapItems(List<I> items) {
        List<I> oldItems = this.items;
        // If the argument is null, the old list stays in place and is still returned.
        changeItems(items);
        return oldItems;
    }
}
