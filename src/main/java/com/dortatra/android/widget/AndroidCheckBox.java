package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * An wrapper for the {@link android.widget.CheckBox checkbox} class to provide more functionality.
 * 
 * <p>
 * These include:
 * 		- Set Display coordinates from a sizer control.
 * 		- View fraction positions
 * 		- Default selection
 * 
 * */
public class AndroidCheckBox extends CheckBox implements AndroidWidget {
	private ViewSizeAssistant mSizeAssistant;
	
	private boolean bAllowDefaultSelection = true;
	
	private int mWidth;
	private int mHeight;

	/* (non-Javadoc)
	 * @see android.widget.CheckBox#CheckBox(android.content.Context)
	 */
	public AndroidCheckBox(Context context) {
		this(context, null);
	}

	/* (non-Javadoc)
	 * @see android.widget.CheckBox#CheckBox(android.content.Context, android.util.AttributeSet)
	 */
	public AndroidCheckBox(Context context, AttributeSet attrs) {
		// Defaults to the platform checkbox style.
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	/* (non-Javadoc)
	 * @see android.widget.CheckBox#CheckBox(android.content.Context, android.util.AttributeSet, int)
	 */
	public AndroidCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached for the fraction methods, which treat 0 as not yet measured.
		mWidth = w;
		mHeight = h;
		// Size changes reach the assistant only after getSizeAssistant has created it.
		if (mSizeAssistant != null) {
			mSizeAssistant.dispatchViewSizeChanged(w, h);
		}
	}
	
	/**
	 * Invoked when this view changes to the pressed state.
	 */
	protected void onPressed() {
	}

	/**
	 * Invoked when this view leaves the pressed state.
	 */
	protected void onReleased() {
	}

	/* (non-Javadoc)
	 * @see android.widget.CheckBox#setPressed(boolean)
	 */
	@Override
	public void setPressed(boolean pressed) {
		// Read before super.setPressed changes it, so the transition can be detected.
		boolean bWasPressed = isPressed();
		if (!bWasPressed && pressed) {
			onPressed();
		}
		else if (bWasPressed && !pressed) {
			onReleased();
		}
		super.setPressed(pressed);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		// With default selection disabled these calls are ignored; setSelectionState still changes
		// the state directly.
		if (bAllowDefaultSelection) {
			setSelectionState(selected);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#getSizeAssistant()
	 */
	@Override
	public ViewSizeAssistant getSizeAssistant() {
		if (mSizeAssistant != null) {
			return mSizeAssistant;
		}
		return mSizeAssistant = new ViewSizeAssistant(this);
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#getFractionX()
	 */
	@Override
	public float getFractionX() {
		// Translation as a fraction of the width, e.g. left 100, x 150, width 200 gives 0.25.
		return (mWidth > 0) ? (getX() - getLeft()) / mWidth : 0;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setFractionX(float)
	 */
	@Override
	public void setFractionX(float fractionX) {
		// With no width yet the view is moved to -9999.
		setX((mWidth > 0) ? getLeft() + (mWidth * fractionX) : OUT_OF_SCREEN_FRACTION);
	}

	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#getFractionY()
	 */
	@Override
	public float getFractionY() {
		return (mHeight > 0) ? (getY() - getTop()) / mHeight : 0;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setFractionY(float)
	 */
	@Override
	public void setFractionY(float fractionY) {
		setY((mHeight > 0) ? getTop() + (mHeight * fractionY) : OUT_OF_SCREEN_FRACTION);
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#allowsDefaultSelection()
	 */
	@Override
	public boolean allowsDefaultSelection() {
		return bAllowDefaultSelection;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setAllowDefaultSelection()
	 */
	@Override
	public void setAllowDefaultSelection(boolean value) {
		bAllowDefaultSelection = value;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setSelectionState(boolean)
	 */
	@Override
	public void setSelectionState(boolean selected) {
		// Bypasses the allow-default-selection check in setSelected.
		super.setSelected(selected);
	}
}
