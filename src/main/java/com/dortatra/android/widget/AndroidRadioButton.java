/*
 * A RadioButton using the radio button style, with the same size tracking, fraction positioning,
 * press hooks and selection gate as the other widgets here.
 */
package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidRadioButton extends RadioButton implements AndroidWidget
{
    private   boolean               bAllowDefaultSelection = true;

    private   int                   mHeight;
    private   ViewSizeAssistant     mSizeAssistant;
    private   int                   mWidth;

    public AndroidRadioButton(Context context) {
        this(context, null);
    }

    public AndroidRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public AndroidRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean allowsDefaultSelection() {
        return bAllowDefaultSelection;
    }

    @Override
    public float getFractionX() {
        // With left 0, width 80 and x 40 this returns 0.5; it is 0 until the first onSizeChanged.
        return (mWidth > 0 ? ((getX() - getLeft()) / mWidth) : 0.0f);
    }

    @Override
    public float getFractionY() {
        return (mHeight > 0 ? ((getY() - getTop()) / mHeight) : 0.0f);
    }

    @Override
    public ViewSizeAssistant getSizeAssistant() {
        // Created lazily on first request, then reused.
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
        // Zero here makes the fraction setters fall back to OUT_OF_SCREEN_FRACTION.
        mHeight = h;

        // Only an assistant already created is told of the size change.
        if (mSizeAssistant != null) {
            mSizeAssistant.dispatchViewSizeChanged(w, h);
        }
    }

    @Override
    public void setAllowDefaultSelection(boolean bAllowed) {
        bAllowDefaultSelection = bAllowed;
    }

    @Override
    public void setFractionX(float fraction) {
        // Inverse of getFractionX, for example left 0, width 80 and fraction 0.5 give x 40.
        setX(mWidth > 0 ? (getLeft() + (fraction * mWidth)) : OUT_OF_SCREEN_FRACTION);
    }

    @Override
    public void setFractionY(float fraction) {
        setY(mHeight > 0 ? (getTop() + (fraction * mHeight)) : OUT_OF_SCREEN_FRACTION);
    }

    @Override
    public void setPressed(boolean bPressed) {
        // onPressed and onReleased fire only on a real change, before the superclass records the
        // new state.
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
        // Skipped when default selection is off; setSelectionState bypasses this check.
        if (bAllowDefaultSelection) {
            setSelectionState(bSelected);
        }
    }

    @Override
    public void setSelectionState(boolean bSelected) {
        super.setSelected(bSelected);
    }
}
