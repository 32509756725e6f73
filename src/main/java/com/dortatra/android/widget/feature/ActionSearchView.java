package com.dortatra.android.widget.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

/**
 * The framework search view as an action view that subclasses build in code or from XML.
 */
public class ActionSearchView extends SearchView {

    public ActionSearchView(Context context) {
        super(context);
    }

    public ActionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
