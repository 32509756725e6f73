/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.dortatra.android.widget.adapter;

public interface SelectableDataSet {
}
