package com.dortatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * <p>
 * AndroidToggleButton is a custom {@link ToggleButton} class; by default, the
 * Toggle Button responses actions has a similar behavior of an ordinary Button
 * element: triggered events when the touch screen is pressed, released or the
 * Keyboard key is down, up (while user focusing this "button")
 */
public class AndroidToggleButton extends ToggleButton implements AndroidWidget
{
  private ViewSizeAssistant mSizeAssistant;
  private int               mWidth;
  private int               mHeight;
  private boolean           bAllowDefaultSelection = true;

  public AndroidToggleButton(Context context)
  {
    this(context, null);
  }

  public AndroidToggleButton(Context context, AttributeSet attrs)
  {
    // The shorter constructors fall back to the platform toggle button style from the theme.
    this(context, attrs, android.R.attr.buttonStyleToggle);
  }

  public AndroidToggleButton(Context context, AttributeSet attrs, int defStyle)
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
    // Created lazily and reused. Size changes before the first request are not delivered to it.
    return mSizeAssistant != null ? mSizeAssistant : (mSizeAssistant = new ViewSizeAssistant(this));
  }

  /**
   * Called when this {@link ToggleButton} becomes pressed.
   */
  protected void onPressed()
  {
    // do nothing;
    // subclass may override the method
  }

  /**
   * Called when this {@link ToggleButton} is released.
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

    // Kept for the fraction setters. They stay 0 until the first size change, which makes the
    // setters use -9999.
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
    // Fraction 1.0 with width 120 and left 0 gives x = 120, one full width to the right.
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
    // Callbacks run before super.setPressed, so isPressed() still returns the old state inside
    // them.
    if (!wasPressed && pressed)
      onPressed();
    else if (wasPressed && !pressed) onReleased();

    super.setPressed(pressed);
  }

  @Override
  public void setSelected(boolean selected)
  {
    // While default selection is disallowed, these calls have no effect. Use setSelectionState to
    // force a state.
    if (bAllowDefaultSelection) setSelectionState(selected);
  }

  @Override
  public void setSelectionState(boolean selected)
  {
    super.setSelected(selected);
  }
}
