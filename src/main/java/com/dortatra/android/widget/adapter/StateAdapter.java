package com.dortatra.android.widget.adapter;

import android.os.Parcelable;

/**
 * For adapters whose state is saved, then restored from that same Parcelable.
 */
public interface StateAdapter {
    /**
     * @return a Parcelable holding the saved instance state of the Adapter
     */
    Parcelable dispatchSaveInstanceState();

    /**
     * Dispatches restore instance state of the Adapter
     * 
     * @param state the state previously returned by dispatchSaveInstanceState()
     */
    void dispatchRestoreInstanceState(Parcelable state);
}
