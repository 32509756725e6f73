/*
 * Gives a plain platform view the same widget hooks as the other widgets in this package: press
 * and release callbacks driven from setPressed, an optional block on setSelected, and X and Y
 * translation expressed as a fraction of the view's size. The size used for fractions comes only
 * from onSizeChanged, which also passes each new size to the size assistant if getSizeAssistant
 * has already created one.
 */
package com.dortatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidView extends View implements AndroidWidget
{
  private ViewSizeAssistant mSizeAssistant;
  private int               mWidth;
  private int               mHeight;
  private boolean           bAllowDefaultSelection = true;

  /**
   * Unlike the text view and scroll view widgets, each constructor calls the matching super
   * constructor directly instead of chaining through a default style attribute.
   */
  public AndroidView(Context context)
  {
    super(context);
  }

  public AndroidView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AndroidView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean allowsDefaultSelection()
  {
    return bAllowDefaultSelection;
  }

  @Override
  @SuppressWarnings("deprecation")
  public float getFractionX()
  {
    return mWidth > 0 ? (getX() - getLeft()) / mWidth : 0.0f;
  }

  @Override
  @SuppressWarnings("deprecation")
  public float getFractionY()
  {
    return mHeight > 0 ? (getY() - getTop()) / mHeight : 0.0f;
  }

  @Override
  public ViewSizeAssistant getSizeAssistant()
  {
    return mSizeAssistant != null ? mSizeAssistant : (mSizeAssistant = new ViewSizeAssistant(this));
  }

  /**
   * Called when this {@link View } becomes pressed.
   */
  protected void onPressed()
  {
    // do nothing;
    // subclass may override the method
  }

  /**
   * Called when this {@link View } is released.
   */
  protected void onReleased()
  {
    // do nothing;
    // subclass may override the method
  }

  @Override
  @SuppressLint("NewApi")
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    this.mWidth = w;
    this.mHeight = h;

    if (mSizeAssistant != null) mSizeAssistant.dispatchViewSizeChanged(w, h);
  }

  @Override
  public void setAllowDefaultSelection(boolean allow)
  {
    this.bAllowDefaultSelection = allow;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void setFractionX(float fraction)
  {
    // Places the view at the left edge plus fraction times width; left 50, width 200 and fraction
    // -1 give X -150, one full width to the left. With no recorded width, X is set to
    // OUT_OF_SCREEN_FRACTION.
    setX(mWidth > 0 ? getLeft() + mWidth * fraction : OUT_OF_SCREEN_FRACTION);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void setFractionY(float fraction)
  {
    setY(mHeight > 0 ? getTop() + mHeight * fraction : OUT_OF_SCREEN_FRACTION);
  }

  @Override
  public void setPressed(boolean pressed)
  {
    boolean wasPressed = isPressed();
    // onPressed fires only on a false-to-true change. onReleased fires only on a true-to-false
    // change, and runs before super.setPressed.
    if (!wasPressed && pressed)
      onPressed();
    else if (wasPressed && !pressed) onReleased();

    super.setPressed(pressed);
  }

  @Override
  public void setSelected(boolean selected)
  {
    // When default selection is disallowed the call is dropped entirely. Code that must still
    // change the state calls setSelectionState, which skips this check.
    if (bAllowDefaultSelection) setSelectionState(selected);
  }

  @Override
  public void setSelectionState(boolean selected)
  {
    super.setSelected(selected);
  }
}
