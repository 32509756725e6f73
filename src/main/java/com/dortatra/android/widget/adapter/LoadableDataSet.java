/*
 * Lets a data set be told whether loading is currently in progress.
 */
package com.dortatra.android.widget.adapter;

public interface LoadableDataSet {
    void dispatchLoadingStatus(boolean loading);
}
