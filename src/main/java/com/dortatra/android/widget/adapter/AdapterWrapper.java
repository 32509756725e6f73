/*
 * Forwards each Adapter call unchanged to the adapter in mAdapter, so a subclass overrides only
 * the calls it alters and inherits the rest. A wrapper built with null throws NullPointerException
 * on any call, since every method dereferences mAdapter.
 */
package com.dortatra.android.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Hands every Adapter call on to the wrapped adapter; subclasses override the calls they change.
 */
public class AdapterWrapper<A extends Adapter> implements Adapter {

    /**
     * Protected and not final, so subclasses may read it or swap the wrapped adapter.
     */
    protected A mAdapter;

    public AdapterWrapper(A adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    public A getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    /**
     * Observers go to the wrapped adapter, which then sends the change notices; the wrapper itself
     * never calls them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }
}
