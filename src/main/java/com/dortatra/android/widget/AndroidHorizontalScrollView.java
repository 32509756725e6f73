/*
 * Wraps HorizontalScrollView with the shared widget behaviour: position read and set as a fraction
 * of its own size, switchable selection, press hooks, a lazily built size assistant and a scroll
 * callback. onSizeChanged is the only writer of the cached width and height that the fraction
 * methods use, and it forwards each new size to the assistant once one exists. onScrollChanged
 * relays every offset change to the listener.
 */
package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidHorizontalScrollView extends HorizontalScrollView implements AndroidWidget
{
	/**
	 * Created on the first getSizeAssistant call; size changes before that are not forwarded
	 * anywhere.
	 */
	private ViewSizeAssistant mSizeAssistant;
	private boolean bAllowDefaultSelection = true;
	
	/**
	 * Set only by onSizeChanged and zero until the first layout, which the fraction methods treat
	 * as size unknown.
	 */
	private int mHeight;
	private int mWidth;
	
	//-----------------------------------------------
	private OnScrollChangeListener lScrollListener;
	
	public AndroidHorizontalScrollView(Context pContext)
	{
		this(pContext, null);
	}
	
	public AndroidHorizontalScrollView(Context pContext, AttributeSet aAttrs)
	{
		// Passing the platform's horizontal scroll view style attribute keeps the theme's default
		// styling.
		this(pContext, aAttrs, android.R.attr.horizontalScrollViewStyle);
	}
	
	public AndroidHorizontalScrollView(Context pContext, AttributeSet aAttrs, int uDefStyle)
	{
		super(pContext, aAttrs, uDefStyle);
	}
	
	//-----------------------------------------------
	@Override
	public boolean allowsDefaultSelection()
	{
		return bAllowDefaultSelection;
	}

	//-----------------------------------------------
	@Override
	public float getFractionX()
	{
		// getX minus getLeft is the translation, so this is translation over width: width 400 and
		// translation 100 give 0.25.
		return (mWidth > 0) ? ((getX() - getLeft()) / mWidth) : 0f;
	}

	@Override
	public float getFractionY()
	{
		return (mHeight > 0) ? ((getY() - getTop()) / mHeight) : 0f;
	}
	
	@Override
	public ViewSizeAssistant getSizeAssistant()
	{
		if( mSizeAssistant == null )
		{
			mSizeAssistant = new ViewSizeAssistant(this);
		}
		
		return mSizeAssistant;
	}

	//-----------------------------------------------
	protected void onPressed() {}
	
	protected void onReleased() {}
	
	@Override
	protected void onScrollChanged(int uHorizontalScrolled, int uVerticalScrolled, int uHorizontalOldScrolled, int uVerticalOldScrolled)
	{
		super.onScrollChanged(uHorizontalScrolled, uVerticalScrolled, uHorizontalOldScrolled, uVerticalOldScrolled);
		
		// Runs after the superclass has handled the scroll, passing this view and the new and old
		// offsets unchanged.
		if( lScrollListener != null ) { lScrollListener.onScrollChanged(this, uHorizontalScrolled, uVerticalScrolled, uHorizontalOldScrolled, uVerticalOldScrolled); }
	}
	
	@Override
	protected void onSizeChanged(int uWidth, int uHeight, int uOldWidth, int uOldHeight)
	{
		super.onSizeChanged(uWidth, uHeight, uOldWidth, uOldHeight);
		
		//-------------------------------------------
		mWidth  = uWidth;
		mHeight = uHeight;
		
		if( mSizeAssistant != null )
		{
			mSizeAssistant.dispatchViewSizeChanged(uWidth, uHeight);
		}
	}
	
	//-----------------------------------------------
	/**
	 * Removes the {@link OnScrollChangeListener} property.
	 */
	public void removeOnScrollChangeListener()
	{
		lScrollListener = null;
	}

	//-----------------------------------------------
	@Override
	public void setAllowDefaultSelection(boolean bAllow)
	{
		bAllowDefaultSelection = bAllow;
	}

	//-----------------------------------------------
	@Override
	public void setFractionX(float fOffsetX)
	{
		// Inverse of getFractionX: 0.25 on a 400 pixel wide view moves it 100 pixels right of its
		// laid-out left edge. With no known width it is placed at OUT_OF_SCREEN_FRACTION instead.
		setX((mWidth > 0) ? (getLeft() + (mWidth * fOffsetX)) : OUT_OF_SCREEN_FRACTION);
	}

	@Override
	public void setFractionY(float fOffsetY)
	{
		setY((mHeight > 0) ? (getTop() + (mHeight * fOffsetY)) : OUT_OF_SCREEN_FRACTION);
	}
	
	/**
	 * Sets a listener to be notified by this view upon scroll changes.  <p>
	 * 
	 * To listen for changes to the view, use a class that implements the
	 * {@link OnScrollChangeListener} interface and pass it to the
	 * {@link #setOnScrollChangeListener(OnScrollChangeListener)} method.
	 * 
	 * @param lListener	The {@link OnScrollChangeListener} to be notified upon scroll changes.
	 */
	public void setOnScrollChangeListener(OnScrollChangeListener lListener)
	{
		lScrollListener = lListener;
	}
	
	@Override
	public void setPressed(boolean bPressed)
	{
		// Read before super.setPressed so old and new states can be compared; repeating the same
		// value fires neither hook.
		final boolean bWasPressed = isPressed();
		
		//-----------------------------------------------------------
		if( !bWasPressed && bPressed )
		{
			onPressed();
		}
		else if( bWasPressed && !bPressed )
		{
			onReleased();
		}
		
		//-----------------------------------------------------------
		super.setPressed(bPressed);
	}
	
	@Override
	public void setSelected(boolean bSelected)
	{
		// While disabled, framework calls are dropped and only setSelectionState changes the
		// state.
		if( bAllowDefaultSelection )
		{
			setSelectionState(bSelected);
		}
	}
	
	@Override
	public void setSelectionState(boolean bSelected)
	{
		super.setSelected(bSelected);
	}
	
	//-----------------------------------------------
	public interface OnScrollChangeListener
	{
		void onScrollChanged(HorizontalScrollView pWidget, int uHorizontalScrolled, int uVerticalScrolled, int uHorizontalOldScrolled, int uVerticalOldScrolled);
	}
}
