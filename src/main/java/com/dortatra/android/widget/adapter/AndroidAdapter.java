/*
 * Wraps an Android adapter and records, on each getView call, whether positions are being
 * requested in increasing order. It also holds a transitioner and a flag that subclasses check
 * before animating items.
 */
package com.dortatra.android.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dortatra.android.widget.manage.DataSetTransitioner;

public abstract class AndroidAdapter<A extends Adapter> extends AdapterWrapper<A> {

    DataSetTransitioner mTransitioner;
    /**
     * Starts below any valid position, so the first getView call at position 0 or above counts as
     * forward.
     */
    int mLastPosition = -1;
    boolean bPopulatingForward = false;
    boolean bTransitionsAllowed = false;

    public AndroidAdapter(A adapter, DataSetTransitioner transitioner) {
        super(adapter);
        mTransitioner = transitioner;
    }

    public boolean areTransitionsAllowed() {
        return bTransitionsAllowed;
    }

    public DataSetTransitioner getTransitioner() {
        return mTransitioner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A repeated position keeps the previous direction. For example, last 4 then 5 gives
        // forward, then 3 gives backward, and 3 again stays backward.
        bPopulatingForward = (position!=mLastPosition ? position>mLastPosition : bPopulatingForward);
        mLastPosition = position;
        return super.getView(position, convertView, parent);
    }

    public boolean isPopulatingForward() {
        return bPopulatingForward;
    }

    public void setTransitioner(DataSetTransitioner transitioner) {
        this.mTransitioner = transitioner;
    }

    public void setTransitionsAllowed(boolean bTransitionsAllowed) {
        this.bTransitionsAllowed = bTransitionsAllowed;
    }
}
