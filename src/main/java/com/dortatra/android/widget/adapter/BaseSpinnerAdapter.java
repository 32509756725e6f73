package com.dortatra.android.widget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of spinner adapters: keeps the context that subclasses inflate their views with.
 */
public abstract class BaseSpinnerAdapter<I> extends BaseAdapter {

    protected final Context mContext;

    public BaseSpinnerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public abstract I getItem(int position);
}
