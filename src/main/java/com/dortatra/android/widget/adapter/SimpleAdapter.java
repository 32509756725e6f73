package com.dortatra.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortatra.android.support.application.util.Annotations;
import com.dortatra.android.widget.annotation.adapter.ItemHolder;
import com.dortatra.android.widget.annotation.adapter.ItemView;

import java.util.List;

/**
 * List adapter whose rows come from the layout named by {@link ItemView} on the subclass (or a
 * superclass), each row keeping a holder of the {@link ItemHolder} class in its tag.
 */
public abstract class SimpleAdapter<I> extends BaseAdapter {

    protected Context mContext;
    private List<I> mItems;

    /**
     * A null context is allowed: rows are then inflated with the parent's context.
     */
    public SimpleAdapter(Context context) {
        mContext = context;
    }

    public void changeItems(List<I> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Drops the list without changing it, so fixed-size lists can be given to changeItems.
     */
    public void clearItems() {
        changeItems(null);
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public I getItem(int position) {
        // Out-of-range positions yield null rather than throwing.
        return position >= 0 && position < getCount() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            final Context context = mContext != null ? mContext : parent.getContext();
            view = LayoutInflater.from(context).inflate(
                    Annotations.obtainAnnotationFrom(getClass(), ItemView.class).value(), parent, false);
            final ItemHolder.ViewHolder holder;
            try {
                holder = Annotations.obtainAnnotationFrom(getClass(), ItemHolder.class).value().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Item holder can not be created.", e);
            }
            holder.onCreate(view);
            view.setTag(holder);
        }
        onBindView(position, view.getTag());
        return view;
    }

    public abstract void onBindView(int position, Object holder);
}
