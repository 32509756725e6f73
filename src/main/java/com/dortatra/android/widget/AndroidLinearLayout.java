/*
 * Linear layout carrying the shared widget behaviour: fractional positioning against its own
 * cached size, selection that can be locked against framework calls, empty press and release
 * hooks, and a size assistant built on demand. Sizes arrive only through onSizeChanged, which
 * stores them for the fraction methods and forwards them to the assistant if it already exists.
 */
package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

public class AndroidLinearLayout extends LinearLayout implements AndroidWidget
{
	private ViewSizeAssistant mSizeAssistant;
	private boolean bAllowDefaultSelection = true;
	
	private int mHeight;
	private int mWidth;
	
	public AndroidLinearLayout(Context pContext)
	{
		this(pContext, null);
	}
	
	public AndroidLinearLayout(Context pContext, AttributeSet aAttrs)
	{
		// Zero asks for no default style attribute.
		this(pContext, aAttrs, 0);
	}
	
	public AndroidLinearLayout(Context pContext, AttributeSet aAttrs, int uDefStyle)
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
		// Returns translation over width: getLeft 50, getX 80 and width 120 give 0.25.
		return (mWidth > 0) ? ((getX() - getLeft()) / mWidth) : 0f;
	}

	@Override
	public float getFractionY()
	{
		// Same ratio vertically; zero height before layout returns 0.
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
		// Inverse of getFractionY: 0.5 on a 60 pixel tall layout puts it 30 pixels below its top;
		// before layout it is placed at OUT_OF_SCREEN_FRACTION.
		setY((mHeight > 0) ? (getTop() + (mHeight * fOffsetY)) : OUT_OF_SCREEN_FRACTION);
	}
	
	@Override
	public void setPressed(boolean bPressed)
	{
		// Compared with the requested state so repeated calls with the same value trigger no hook.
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
		// Framework selection calls are dropped while the gate is off.
		if( bAllowDefaultSelection )
		{
			setSelectionState(bSelected);
		}
	}
	
	@Override
	public void setSelectionState(boolean bSelected)
	{
		// On a layout View.setSelected also passes the state to its children through their own
		// setSelected, where each child's gate applies.
		super.setSelected(bSelected);
	}
}
