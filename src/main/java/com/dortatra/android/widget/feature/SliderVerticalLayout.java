package com.dortatra.android.widget.feature;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortatra.android.widget.R;
import com.dortatra.android.widget.sliding.BaseSliderLayout;
import com.dortatra.android.widget.sliding.SimpleSliderLayout;

/**
 * Opening, closing, slideability, out-of-origin checks and touch handling all return false, so
 * this layout never slides from its own input.
 */
public class SliderVerticalLayout extends SimpleSliderLayout {

    // Constructors
    public SliderVerticalLayout(Context context) { this(context, null); }
    public SliderVerticalLayout(Context context, AttributeSet attrs) { this(context, attrs, R.attr.sliderVerticalLayoutStyle); }
    public SliderVerticalLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    
    // Public methods
    @Override
    public boolean closeSlider() { return false; }
    
    @Override
    public boolean isSlideable() { return false; }
    
    @Override
    public boolean openSlider(int duration) { return false; }
    
    @Override
    public void setSlidingDirection(int direction) {
        // Only 4, 8 and 12 are accepted; any other value is ignored and the previous direction
        // stays.
        switch ( direction ) {
            case 4:
            case 8:
            case 12:
                super.setSlidingDirection(direction);
                break;
        }
    }
    
    // Protected methods
    @Override
    protected boolean isSliderOutOfOrigin() { return false; }
    
    @Override
    protected ViewDragHelper.Callback onCreateDragCallback() {
        // The callback clamps horizontal position to 0, so drags can only move a child vertically.
        return new DragCallback();
    }

    @Override
    protected void onDragHelperCreated( ViewDragHelper dragHelper, ViewDragHelper.Callback dragCallback ) {
        super.onDragHelperCreated(dragHelper, dragCallback);
        // Edge tracking is set from the direction at creation; setSlidingDirection here does not
        // update it.
        updateDragHelperEdgeTracking();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        getSlidingDirection();
    }
    
    @Override
    protected boolean onProcessTouchEvent(MotionEvent event, int action, BaseSliderLayout.SliderEventInfo eventInfo) {
        return false;
    }
    
    // Private methods
    private void updateDragHelperEdgeTracking() {
        // 4 tracks only the bottom edge, 8 only the top; anything else, 12 included, tracks both.
        int edgeTracking = ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM;
        switch ( getSlidingDirection() ) {
            case 4:
                edgeTracking = ViewDragHelper.EDGE_BOTTOM;
                break;
            case 8:
                edgeTracking = ViewDragHelper.EDGE_TOP;
                break;
        }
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
