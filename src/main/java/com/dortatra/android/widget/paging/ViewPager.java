package com.dortatra.android.widget.paging;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's view pager under the name the widgets extend.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
