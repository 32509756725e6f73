/*
 * Text view that paints shadow drawables over its content after the normal drawing. The bottom
 * shadow is on and the top one is off, and neither flag is changed anywhere in this class.
 */
package sk.cyvera.thapir.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import sk.cyvera.thapir.R;

public class EventContentTextView extends TextView {

    private Drawable topShadow;
    private Drawable bottomShadow;
    private boolean showTopShadow = false;
    private boolean showBottomShadow = true;

    public EventContentTextView(Context context) {
        this(context, null);
    }

    public EventContentTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public EventContentTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // Both drawables are loaded once here and reused on every draw.
        Resources res = context.getResources();
        topShadow = res.getDrawable(R.drawable.slider_shadow_top);
        bottomShadow = res.getDrawable(R.drawable.slider_shadow_btm);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The base drawing runs first so that the shadow lands on top of the text rather than
        // under it.
        super.dispatchDraw(canvas);

        if(showBottomShadow) {
            // Bounds are set again on every draw, in this view's own coordinates, across its
            // width. The bottom shadow runs from y 0 down to its intrinsic height.
            bottomShadow.setBounds(0, 0, getWidth(),
                    bottomShadow.getIntrinsicHeight() );
            bottomShadow.draw(canvas);
        }

        if(showTopShadow) {
            int top = getBottom();
            topShadow.setBounds(getLeft(), top, getRight(),
                    top - topShadow.getIntrinsicHeight());
            topShadow.draw(canvas);
        }
    }
}
