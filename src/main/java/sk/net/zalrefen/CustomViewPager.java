/*
 * ViewPager whose swiping can be switched off by a layout attribute or at runtime; when off, it
 * neither intercepts nor handles touch events.
 */
package sk.net.zalrefen;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import sk.net.ResourceIds;

/**
 * View pager whose swiping can be turned off.
 */
public class CustomViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.customViewPager);
        // Swiping stays on when the first attribute of the styleable is unset.
        swipeEnabled = ta.getBoolean(0, true);
        ta.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is not called, so the pager never starts a drag and touches go to
        // its children.
        return this.swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.swipeEnabled && super.onTouchEvent(event);
    }

    @Deprecated
    public void setPagingEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
