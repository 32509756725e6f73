/*
 * Extends the platform text view with the hooks shared by the widgets in this package: pressed and
 * released callbacks, a flag that can make ordinary setSelected calls do nothing, X and Y
 * translation expressed as a fraction of the view's size, and a lazily created size assistant.
 * onSizeChanged records the width and height that the fraction methods divide or multiply by, and
 * passes each new size to the assistant once one exists.
 */
package com.dortatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidTextView extends TextView implements AndroidWidget
{
  private ViewSizeAssistant mSizeAssistant;
  private int               mWidth;
  private int               mHeight;
  private boolean           bAllowDefaultSelection = true;

  public AndroidTextView(Context context)
  {
    this(context, null);
  }

  public AndroidTextView(Context context, AttributeSet attrs)
  {
    // Chains to the three-argument constructor with the platform text view style attribute, so
    // inflated views get the theme's default text view style.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public AndroidTextView(Context context, AttributeSet attrs, int defStyle)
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
    // Offset of the current X from the layout left edge, as a share of the width; with left 50,
    // width 200 and X 150 this returns 0.5. Before the first size change the width is 0 and the
    // result is 0.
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
    // Created on first request. onSizeChanged forwards sizes only to an existing assistant, so one
    // created after layout hears nothing until the size changes again.
    return mSizeAssistant != null ? mSizeAssistant : (mSizeAssistant = new ViewSizeAssistant(this));
  }

  /**
   * Called when this {@link TextView} becomes pressed.
   */
  protected void onPressed()
  {
    // do nothing;
    // subclass may override the method
  }

  /**
   * Called when this {@link TextView} is released.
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
    // onPressed fires only on a false-to-true change, onReleased only on a true-to-false change.
    // Both run before the framework state updates.
    boolean wasPressed = isPressed();
    if (!wasPressed && pressed)
      onPressed();
    else if (wasPressed && !pressed) onReleased();

    super.setPressed(pressed);
  }

  @Override
  public void setSelected(boolean selected)
  {
    if (bAllowDefaultSelection) setSelectionState(selected);
  }

  @Override
  public void setSelectionState(boolean selected)
  {
    super.setSelected(selected);
  }
}
