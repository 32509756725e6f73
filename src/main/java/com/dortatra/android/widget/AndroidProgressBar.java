/*
 * A ProgressBar that can multiply-tint its indeterminate drawable with a color attribute. It also
 * tracks its size for fraction-based positioning, reports size changes to an optional
 * ViewSizeAssistant, offers press and release hooks, and can refuse default selection.
 */
package com.dortatra.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidProgressBar extends ProgressBar implements AndroidWidget
{
    private   boolean       bAllowDefaultSelection = true;

    private   int               mHeight;
    private   ViewSizeAssistant mSizeAssistant;
    private   int               mWidth;

    public AndroidProgressBar(Context context) {
        this(context, null);
    }

    public AndroidProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public AndroidProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //  Override the progress indeterminate color (if defined) using the multiply PorterDuff mode:
        if (context.getTheme() != null) {
            // The getIndexCount loop visits only attributes that are set, so with no color the
            // drawable stays untinted.
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Styleable_Widget_ProgressBar, defStyleAttr, 0);
            if (attributes != null) {
                int         attr;
                int         attrCount = attributes.getIndexCount();
                int         attrIndex;
                for (attr = 0; attr < attrCount; attr++) {
                    attrIndex = attributes.getIndex(attr);
                    if (attrIndex == R.styleable.Styleable_Widget_ProgressBar_android_color) {
                        Drawable    indeterminateDrawable = getIndeterminateDrawable();
                        if (indeterminateDrawable != null) {
                            // Only the indeterminate drawable is tinted. The loop reaches the color
                            // only when it is set, so the 0x0 fallback is not what gets
                            // applied.
                            indeterminateDrawable.setColorFilter(attributes.getColor(attrIndex, 0x0), PorterDuff.Mode.MULTIPLY);
                        }
                    }
                }

                // The TypedArray is pooled and must not be used after recycle.
                attributes.recycle();
            }
        }
    }

    @Override
    public boolean allowsDefaultSelection() {
        return bAllowDefaultSelection;
    }

    @Override
    public float getFractionX() {
        // Offset from the laid-out left edge as a share of width, for example x 60 with left 10
        // and width 200 gives 0.25; it is 0 until onSizeChanged has run.
        return (mWidth > 0 ? ((getX() - getLeft()) / mWidth) : 0.0f);
    }

    @Override
    public float getFractionY() {
        return (mHeight > 0 ? ((getY() - getTop()) / mHeight) : 0.0f);
    }

    @Override
    public ViewSizeAssistant getSizeAssistant() {
        // Created on first request, then reused.
        if (mSizeAssistant != null) {
            return mSizeAssistant;
        } else {
            mSizeAssistant = new ViewSizeAssistant(this);
            return mSizeAssistant;
        }
    }

    protected void onPressed() {

    }

    protected void onReleased() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //  Cache references to the dimensions of the widget:
        mWidth  = w;
        // The fraction methods read these values, and zero means the size is not yet known.
        mHeight = h;

        if (mSizeAssistant != null) {
            // Only an assistant already created is notified.
            mSizeAssistant.dispatchViewSizeChanged(w, h);
        }
    }

    @Override
    public void setAllowDefaultSelection(boolean bAllowed) {
        bAllowDefaultSelection = bAllowed;
    }

    @Override
    public void setFractionX(float fraction) {
        // Inverse of getFractionX(). With left 0, width 200 and fraction 0.25, the view goes to 50.
        setX(mWidth > 0 ? (getLeft() + (fraction * mWidth)) : OUT_OF_SCREEN_FRACTION);
    }

    @Override
    public void setFractionY(float fraction) {
        // Same mapping as setFractionX, on the vertical axis from the laid-out top.
        setY(mHeight > 0 ? (getTop() + (fraction * mHeight)) : OUT_OF_SCREEN_FRACTION);
    }

    @Override
    public void setPressed(boolean bPressed) {
        // Hooks fire only on a change of state and before the superclass update, so isPressed
        // still reports the old state inside them.
        boolean bWasPressed = isPressed();
        if (!bWasPressed && bPressed) {
            onPressed();
        } else if (bWasPressed && !bPressed) {
            onReleased();
        }

        super.setPressed(bPressed);
    }

    @Override
    public void setSelected(boolean bSelected) {
        // When default selection is off, the call is dropped; setSelectionState still selects.
        if (bAllowDefaultSelection) {
            setSelectionState(bSelected);
        }
    }

    @Override
    public void setSelectionState(boolean bSelected) {
        super.setSelected(bSelected);
    }
}
