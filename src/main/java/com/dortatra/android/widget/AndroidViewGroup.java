/*
 * Abstract container base that carries the same widget hooks as the single views in this package
 * and leaves child layout to subclasses through the platform's abstract onLayout. setPressed turns
 * pressed-state changes into onPressed and onReleased calls before the framework records them,
 * setSelected can be turned off by a flag, and the fraction methods convert between translation
 * and a share of the size that onSizeChanged stores. Sizes reach the size assistant only after
 * getSizeAssistant has created it.
 */
package com.dortatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * <p>
 * AndroidViewGroup is a custom {@link ViewGroup} class.
 */
public abstract class AndroidViewGroup extends ViewGroup implements AndroidWidget
{
  private ViewSizeAssistant mSizeAssistant;
  private int               mWidth;
  private int               mHeight;
  private boolean           bAllowDefaultSelection = true;

  public AndroidViewGroup(Context context)
  {
    this(context, null);
  }

  public AndroidViewGroup(Context context, AttributeSet attrs)
  {
    // Passes 0 as the default style attribute, so no theme style attribute is looked up for this
    // container.
    this(context, attrs, 0);
  }

  public AndroidViewGroup(Context context, AttributeSet attrs, int defStyle)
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
   * Called when this {@link ViewGroup} becomes pressed.
   */
  protected void onPressed()
  {
    // do nothing;
    // subclass may override the method
  }

  /**
   * Called when this {@link ViewGroup} is released.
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
    // With height 100 and top 20, fraction 0.25 sets Y to 45, and getFractionY then gives (45 -
    // 20) / 100 = 0.25. A height of 0 sends Y to OUT_OF_SCREEN_FRACTION instead.
    setY(mHeight > 0 ? getTop() + mHeight * fraction : OUT_OF_SCREEN_FRACTION);
  }

  @Override
  public void setPressed(boolean pressed)
  {
    boolean wasPressed = isPressed();
    // Calling setPressed(true) twice fires onPressed once, because the second call sees
    // isPressed() already true.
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
