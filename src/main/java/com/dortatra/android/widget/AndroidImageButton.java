/*
 * Image button with the shared widget behaviour plus an optional press effect: pressing animates
 * it smaller and releasing animates it back to full size. setPressed detects press and release
 * transitions and routes them to onPressed and onReleased, which read the depth, duration and
 * symmetry settings and the width and height cached by onSizeChanged. Only the press, not the
 * release, reaches the press listener.
 */
package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidImageButton extends ImageButton implements AndroidWidget, Pressable
{
	/**
	 * Starts from the Pressable default; setPressedEffectDepth only replaces it with values from 0
	 * to 1.
	 */
	private float mPressedEffectDepth  = PRESSED_EFFECT_DEPTH;
	private int   mPressedEffectDuration = PRESSED_EFFECT_DURATION;
	
	private ViewSizeAssistant mSizeAssistant;
	private boolean bAllowDefaultSelection = true;
	/**
	 * Off by default, so the button acts as a plain ImageButton until enabled.
	 */
	private boolean bPressedEffectEnabled  = false;
	private boolean bPressedEffectSymmetric = true;
	
	private int mHeight;
	private int mWidth;
	
	//-----------------------------------------------
	private OnPressListener lPressListener;
	
	public AndroidImageButton(Context pContext)
	{
		this(pContext, null);
	}
	
	public AndroidImageButton(Context pContext, AttributeSet aAttrs)
	{
		// Uses the theme's image button style attribute so inflated buttons keep their default
		// button look.
		this(pContext, aAttrs, android.R.attr.imageButtonStyle);
	}
	
	public AndroidImageButton(Context pContext, AttributeSet aAttrs, int uDefStyle)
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
		// Translation divided by width; a width of zero before layout returns 0 rather than
		// dividing.
		return (mWidth > 0) ? ((getX() - getLeft()) / mWidth) : 0f;
	}

	@Override
	public float getFractionY()
	{
		return (mHeight > 0) ? ((getY() - getTop()) / mHeight) : 0f;
	}
	
	@Override
	public float getPressedEffectDepth()
	{
		return mPressedEffectDepth;
	}

	@Override
	public int getPressedEffectDuration()
	{
		return mPressedEffectDuration;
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

	@Override
	public boolean isPressedEffectEnabled()
	{
		return bPressedEffectEnabled;
	}

	@Override
	public boolean isPressedEffectSymmetric()
	{
		return bPressedEffectSymmetric;
	}
	
	//-----------------------------------------------
	protected void onPressed()
	{
		if( bPressedEffectEnabled )
		{
			// Symmetric mode scales the horizontal shrink by height over width so both sides lose
			// the same pixels: depth 0.1 on a 200 by 100 button subtracts 0.05 from scaleX and 0.1
			// from scaleY, 10 pixels each way. The By calls subtract from the current scale.
			animate()
					.scaleXBy(bPressedEffectSymmetric ? -(mPressedEffectDepth * ((float) mHeight / mWidth)) : -mPressedEffectDepth)
					.scaleYBy(-mPressedEffectDepth)
					.setDuration(mPressedEffectDuration)
					.start();
		}
		
		// Called after the animation starts, whether or not the effect is enabled.
		if( lPressListener != null ) { lPressListener.onPressed(this); }
	}
	
	protected void onReleased()
	{
		if( bPressedEffectEnabled )
		{
			// Absolute scale 1 restores full size however far the press animation got.
			animate()
					.scaleX(1f)
					.scaleY(1f)
					.setDuration(mPressedEffectDuration)
					.start();
		}
	}
	
	@Override
	protected void onSizeChanged(int uWidth, int uHeight, int uOldWidth, int uOldHeight)
	{
		super.onSizeChanged(uWidth, uHeight, uOldWidth, uOldHeight);
		
		//-------------------------------------------
		mWidth  = uWidth;
		// Also feeds the symmetric press ratio, so a size must be known before the first press.
		mHeight = uHeight;
		
		if( mSizeAssistant != null )
		{
			mSizeAssistant.dispatchViewSizeChanged(uWidth, uHeight);
		}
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
		setX((mWidth > 0) ? (getLeft() + (mWidth * fOffsetX)) : OUT_OF_SCREEN_FRACTION);
	}

	@Override
	public void setFractionY(float fOffsetY)
	{
		setY((mHeight > 0) ? (getTop() + (mHeight * fOffsetY)) : OUT_OF_SCREEN_FRACTION);
	}
	
	/**
	 * Sets a listener to be notified by this view upon {@link Pressable} changes.  <p>
	 * 
	 * To listen for changes to the view, use a class that implements the
	 * {@link OnPressListener} interface and pass it to the
	 * {@link #setOnPressListener(OnPressListener)} method.
	 * 
	 * @param lListener	The {@link OnPressListener} to be notified upon {@link Pressable} changes.
	 */
	public void setOnPressListener(OnPressListener lListener)
	{
		lPressListener = lListener;
	}
	
	@Override
	public void setPressed(boolean bPressed)
	{
		// Captured before super.setPressed; otherwise both transition branches could never match.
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
	public void setPressedEffectDepth(float fDepth) 
	{
		// Values outside 0 to 1 are ignored silently and the previous depth stays.
		if( fDepth >= 0f && fDepth <= 1f ) { mPressedEffectDepth = fDepth; }
	}
	
	@Override
	public void setPressedEffectDuration(int uDuration)
	{
		// Negative durations are ignored; zero is accepted.
		if( uDuration >= 0 ) { mPressedEffectDuration = uDuration; }
	}
	
	@Override
	public void setPressedEffectEnabled(boolean bEnabled)
	{
		bPressedEffectEnabled = bEnabled;
	}

	@Override
	public void setPressedEffectSymmetric(boolean bSymmetric)
	{
		bPressedEffectSymmetric = bSymmetric;
	}
	
	@Override
	public void setSelected(boolean bSelected)
	{
		// Framework selection is dropped while disabled; setSelectionState still works.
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
}
