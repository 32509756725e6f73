package com.dortatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * <p>
 * AndroidScrollView is a custom {@link ScrollView} class; by default, the Scroll
 * View responses actions has a similar behavior of an ordinary Button element:
 * triggered events when the touch screen is pressed, released or the Keyboard
 * key is down, up (while user focusing this "button"), additional the scrolling
 * action will be captured via OnScrollChangeListener.
 * 
 * @see {@link OnScrollChangeListener} for how to capture the scrolling
 */
public class AndroidScrollView extends ScrollView implements AndroidWidget
{
  /**
   * Only one scroll listener is kept. Setting a new one replaces the old one, and null stops
   * notification.
   */
  private AndroidScrollView.OnScrollChangeListener lScrollListener;
  private ViewSizeAssistant                        mSizeAssistant;
  private int                                      mWidth;
  private int                                      mHeight;
  private boolean                                  bAllowDefaultSelection = true;

  public AndroidScrollView(Context context)
  {
    this(context, null);
  }

  public AndroidScrollView(Context context, AttributeSet attrs)
  {
    this(context, attrs, android.R.attr.scrollViewStyle);
  }

  public AndroidScrollView(Context context, AttributeSet attrs, int defStyle)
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
    // Created on first request and reused afterwards. Until then onSizeChanged has no assistant to
    // notify.
    return mSizeAssistant != null ? mSizeAssistant : (mSizeAssistant = new ViewSizeAssistant(this));
  }

  /**
   * Called when this {@link ScrollView} becomes pressed.
   */
  protected void onPressed()
  {
    // do nothing;
    // subclass may override the method
  }

  /**
   * Called when this {@link ScrollView} is released.
   */
  protected void onReleased()
  {
    // do nothing;
    // subclass may override the method
  }

  @Override
  @SuppressLint("NewApi")
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);

    // Passes the new and previous scroll offsets in pixels. Nothing happens while no listener is
    // set.
    if (lScrollListener != null) lScrollListener.onScrollChanged(this, l, t, oldl, oldt);
  }

  @Override
  @SuppressLint("NewApi")
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    // Cached so the fraction setters can scale by the current size. Both stay 0 until the first
    // layout.
    this.mWidth = w;
    this.mHeight = h;

    if (mSizeAssistant != null) mSizeAssistant.dispatchViewSizeChanged(w, h);
  }

  /**
   * Remove the {@link AndroidScrollView.OnScrollChangeListener }, any
   * scrolling action will not be notified.
   */
  public void removeOnScrollChangedListener()
  {
    lScrollListener = null;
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
    // A fraction of 0.5 with width 200 and left 10 gives x = 10 + 100 = 110. Before the first
    // layout the width is 0, and the view is moved to x = -9999 instead.
    setX(mWidth > 0 ? getLeft() + mWidth * fraction : OUT_OF_SCREEN_FRACTION);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void setFractionY(float fraction)
  {
    setY(mHeight > 0 ? getTop() + mHeight * fraction : OUT_OF_SCREEN_FRACTION);
  }

  /**
   * Set the {@link AndroidScrollView.OnScrollChangeListener }, it will be
   * trigged when the {@link ScrollView } scrolling happened.
   * 
   * @param listener
   *          notified from {@link ScrollView#onScrollChanged(int, int, int, int) }
   */
  public void setOnScrollChangeListener(final AndroidScrollView.OnScrollChangeListener listener)
  {
    lScrollListener = listener;
  }

  @Override
  public void setPressed(boolean pressed)
  {
    // Callbacks run before super.setPressed, so isPressed() inside them still reports the previous
    // state. onPressed fires only on a false-to-true change; onReleased only on a true-to-false
    // change.
    boolean wasPressed = isPressed();
    if (!wasPressed && pressed)
      onPressed();
    else if (wasPressed && !pressed) onReleased();

    super.setPressed(pressed);
  }

  @Override
  public void setSelected(boolean selected)
  {
    // While default selection is disallowed, these calls are ignored. setSelectionState still
    // applies the state directly.
    if (bAllowDefaultSelection) setSelectionState(selected);
  }

  @Override
  public void setSelectionState(boolean selected)
  {
    super.setSelected(selected);
  }

  /**
   * Interface definition for a callback to be invoked when any scrolling
   * changes.
   * 
   * @see {@link ScrollView}
   * @see {@link ScrollView#onScrollChanged(int, int, int, int)}
   */
  public interface OnScrollChangeListener
  {
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
  }
}
