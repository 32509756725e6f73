/*
 * A vertical variant of SimpleSliderLayout: it accepts only top, bottom or both as the sliding
 * direction. It supplies a drag callback that pins horizontal movement to 0. Once a ViewDragHelper
 * is created, it enables the edge tracking that matches the current direction. The open, close,
 * out-of-origin and touch overrides all return false, and isSlideable reports false.
 */
package com.dortatra.android.widget.feature;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortatra.android.widget.R;
import com.dortatra.android.widget.sliding.BaseSliderLayout;
import com.dortatra.android.widget.sliding.SimpleSliderLayout;

public class SliderVerticalLayout extends SimpleSliderLayout {

    // Constructors
    public SliderVerticalLayout(Context context) { this(context, null); }
    /**
     * Falls back to the theme attribute sliderVerticalLayoutStyle for default styling.
     */
    public SliderVerticalLayout(Context context, AttributeSet attrs) { this(context, attrs, R.attr.sliderVerticalLayoutStyle); }
    public SliderVerticalLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    
    // Public methods
    @Override
    public boolean closeSlider() { return false; }
    
    @Override
    public boolean isSlideable() { return false; }
    
    @Override
    public boolean openSlider(int way) { return false; }
    
    @Override
    public void setSlidingDirection(int direction) {
        // Only TO_TOP, TO_BOTTOM and both together are accepted; any other value is ignored and
        // the previous direction stays.
        switch ( direction ) {
            case TO_TOP:
            case TO_BOTTOM:
            case TO_TOP | TO_BOTTOM:
                super.setSlidingDirection(direction);
                break;
        }
    }
    
    // Protected methods
    @Override
    protected boolean isSliderOutOfOrigin() { return false; }
    
    @Override
    protected ViewDragHelper.Callback onCreateDragCallback() {
        // DragCallback's horizontal clamp always returns 0, so a dragged child stays at x = 0.
        return new DragCallback();
    }

    @Override
    protected void onDragHelperCreated( ViewDragHelper dragHelper, ViewDragHelper.Callback dragCallback ) {
        super.onDragHelperCreated(dragHelper, dragCallback);
        // Edge tracking is applied when the helper is created, using the direction current at that
        // moment; this class's setSlidingDirection does not recompute it.
        updateDragHelperEdgeTracking();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected boolean onProcessTouchEvent(MotionEvent event, int action, BaseSliderLayout.SliderEventInfo eventInfo) {
        return false;
    }
    
    // Private methods
    private void updateDragHelperEdgeTracking() {
        // TO_TOP tracks only the bottom edge, TO_BOTTOM only the top; anything else, both together
        // included, tracks both.
        int edgeTracking = ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM;
        switch ( getSlidingDirection() ) {
            case TO_TOP:
                edgeTracking = ViewDragHelper.EDGE_BOTTOM;
                break;
            case TO_BOTTOM:
                edgeTracking = ViewDragHelper.EDGE_TOP;
                break;
        }
        // Enables ViewDragHelper edge tracking on the chosen edges, so drags that begin at those
        // edges are reported.
        DRAG_HELPER.setEdgeTrackingEnabled(edgeTracking);
    }
    
    // Inner classes
    private final class DragCallback extends SimpleSliderLayout.SimpleDragCallback {
        
        // Private constructors
        private DragCallback () { super(); }
        
        // Public methods
        @Override
        public final int clampViewPositionHorizontal(View child, int left, int dx) { return 0; }
    
    }
}
