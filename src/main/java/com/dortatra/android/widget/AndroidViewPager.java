package com.dortatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dortatra.android.widget.manage.ViewSizeAssistant;
import com.dortatra.android.widget.paging.ViewPager;

/**
 * <p>
 * AndroidViewPager is a custom {@link ViewPager} class to support the
 * {@link ViewPager} slide-able pages, you may enable or disable this page
 * slide-ability via {@link #setPageSwipingEnabled}
 */
public class AndroidViewPager extends ViewPager implements AndroidWidget
{
  private ViewSizeAssistant mSizeAssistant;
  private int               mWidth;
  private int               mHeight;
  private int               mCurrentPage           = 0;
  private boolean           bPageSwipingEnabled    = true;
  private boolean           bAllowDefaultSelection = true;

  public AndroidViewPager(Context context)
  {
    this(context, null);
  }

  public AndroidViewPager(Context context, AttributeSet attrs)
  {
    // viewPagerStyle is the default style read from the theme when the layout gives none.
    this(context, attrs, R.attr.viewPagerStyle);
  }

  public AndroidViewPager(Context context, AttributeSet attrs, int defStyle)
  {
    // defStyle is not passed to the superclass; it is used only for the attribute lookup below.
    super(context, attrs);
    if (context.getTheme() != null)
    {
      TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Styleable_Widget_ViewPager, defStyle, 0);
      if (attributes != null)
      {
        // Only attributes actually set are visited, so unset ones keep the field defaults.
        final int N = attributes.getIndexCount();
        int resId;

        for (int k = 0; k < N; k++)
        {
          int attrIndex = attributes.getIndex(k);

          // background
          if (attrIndex == R.styleable.Styleable_Widget_ViewPager_android_background)
          {
            resId = attributes.getResourceId(attrIndex, -1);
            if (resId != -1)
              setBackgroundResource(resId);
            else
              setBackgroundColor(attributes.getColor(attrIndex, 0));
          }
          // page margin
          else if (attrIndex == R.styleable.Styleable_Widget_ViewPager_pageMargin)
          {
            setPageMargin(attributes.getDimensionPixelSize(attrIndex, 0));
          }
          // page margin drawable
          else if (attrIndex == R.styleable.Styleable_Widget_ViewPager_pageMarginDrawable)
          {
            setPageMarginDrawable(attributes.getDrawable(attrIndex));
          }
          // page swiping enabled
          else if (attrIndex == R.styleable.Styleable_Widget_ViewPager_pageSwipingEnabled)
          {
            bPageSwipingEnabled = attributes.getBoolean(attrIndex, true);
          }
          // initial current page
          else if (attrIndex == R.styleable.Styleable_Widget_ViewPager_currentPage)
          {
            // Only stored here. onAttachedToWindow applies it on the first attach.
            mCurrentPage = attributes.getInteger(attrIndex, 0);
          }
        }

        // The TypedArray must not be read after it is recycled.
        attributes.recycle();
      }
    }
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
   * Get paging enable status of the {@link AndroidViewPager} view pager
   * 
   * @return A boolean value of paging enable status
   */
  public boolean isPageSwipingEnabled()
  {
    return bPageSwipingEnabled;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dortatra.android.widget.paging.ViewPager#onAttachedToWindow()
   */
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();

    // Based on the field@mCurrentPage initial current item, on the first attach only, so a
    // reattached pager keeps the page it shows
    if (this.mCurrentPage >= 0) setCurrentItem(this.mCurrentPage);
    this.mCurrentPage = -1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.dortatra.android.widget.paging.ViewPager#onInterceptTouchEvent(android.view.MotionEvent
   * )
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // With swiping off, touches are never intercepted, so children still get them and the
    // superclass never sees the drag.
    return isPageSwipingEnabled() && super.onInterceptTouchEvent(ev);
  }

  /**
   * Called when this {@link AndroidViewPager } becomes pressed.
   */
  protected void onPressed()
  {
    // do nothing;
    // subclass may override the method
  }

  /**
   * Called when this {@link AndroidViewPager } is released.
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

  /*
   * (non-Javadoc)
   * 
   * @see com.dortatra.android.widget.paging.ViewPager#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev)
  {
    // Short-circuits so the superclass drag handling never runs while swiping is off.
    // setCurrentItem still changes pages from code.
    return isPageSwipingEnabled() && super.onTouchEvent(ev);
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

  /**
   * Set paging enable status of the {@link AndroidViewPager} view pager
   * 
   * @param isEnabled
   *          A boolean value to set paging enable status
   */
  public void setPageSwipingEnabled(boolean isEnabled)
  {
    this.bPageSwipingEnabled = isEnabled;
  }

  /**
   * Callbacks run before super.setPressed. onReleased fires only on a true-to-false change.
   */
  @Override
  public void setPressed(boolean pressed)
  {
    boolean wasPressed = isPressed();
    if (!wasPressed && pressed)
      onPressed();
    else if (wasPressed && !pressed) onReleased();

    super.setPressed(pressed);
  }

  @Override
  public void setSelected(boolean selected)
  {
    // Ignored while default selection is disallowed; setSelectionState applies the state directly.
    if (bAllowDefaultSelection) setSelectionState(selected);
  }

  @Override
  public void setSelectionState(boolean selected)
  {
    super.setSelected(selected);
  }
}
