package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * An wrapper for the {@link android.widget.Button button} class to provide more functionality.
 * 
 * <p>
 * These include:
 * 		- Set Display coordinates from a sizer control.
 * 		- Animated pressed effect
 * 		- Dispatch view button presses to listeners
 * 		- View fraction positions
 * 		- Default selection
 * 
 * */
public class AndroidButton extends Button implements AndroidWidget, Pressable {
	private OnPressListener lPressListener;
	
	private ViewSizeAssistant mSizeAssistant;
	
	/**
	 * The animation duration to use when animating the depth effect of a button press.
	 */
	private int mPressedEffectDuration = PRESSED_EFFECT_DURATION;
	
	private boolean bAllowDefaultSelection = true;
	/**
	 * The press animation is off by default.
	 */
	private boolean bPressedEffectEnabled = false;
	private boolean bPressedEffectSymmetric = true;
	
	/**
	 * The pressed depth-effect amount to use, defaults to 0.1f (10%)
	 */
	private float mPressedEffectDepth = PRESSED_EFFECT_DEPTH;
	
	private int mWidth;
	private int mHeight;

	/* (non-Javadoc)
	 * @see android.widget.Button#Button(android.content.Context)
	 */
	public AndroidButton(Context context) {
		this(context, null);
	}

	/* (non-Javadoc)
	 * @see android.widget.Button#Button(android.content.Context, android.util.AttributeSet)
	 */
	public AndroidButton(Context context, AttributeSet attrs) {
		// Defaults to the platform button style so it looks like a stock Button.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	/* (non-Javadoc)
	 * @see android.widget.Button#Button(android.content.Context, android.util.AttributeSet, int)
	 */
	public AndroidButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Size changes reach the assistant only after getSizeAssistant has created it.
		if (mSizeAssistant != null) {
			mSizeAssistant.dispatchViewSizeChanged(w, h);
		}
	}
	
	/**
	 * Invoked when this button changes to the pressed state. Plays the pressed effect (if enabled)
	 * and notifies the press listener.
	 */
	protected void onPressed() {
		if (bPressedEffectEnabled) {
			// When symmetric, the X shrink is scaled by height/width so both axes lose the same
			// pixels: depth 0.1 on a 200x50 button cuts scaleX by 0.025 and scaleY by 0.1, 5
			// pixels each. The By calls start from the current scale.
			animate()
			.scaleXBy((bPressedEffectSymmetric) ? -(mPressedEffectDepth * ((float) mHeight / mWidth)) : -mPressedEffectDepth)
			.scaleYBy(-mPressedEffectDepth)
			.setDuration(mPressedEffectDuration)
			.start();
		}
		if (lPressListener != null) {
			lPressListener.onPressed(this);
		}
	}

	/**
	 * Invoked when this button leaves the pressed state. Restores the scale changed by the pressed effect.
	 */
	protected void onReleased() {
		if (bPressedEffectEnabled) {
			// Animates back to absolute 1 rather than reversing the By amounts, so any other scale
			// set on the view is reset too.
			animate()
			.scaleX(1f).scaleY(1f)
			.setDuration(mPressedEffectDuration)
			.start();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Button#setPressed(boolean)
	 */
	@Override
	public void setPressed(boolean pressed) {
		// Read before super.setPressed changes it, so the transition can be detected.
		boolean bWasPressed = isPressed();
		if (!bWasPressed && pressed) {
			onPressed();
		} else if (bWasPressed && !pressed) {
			onReleased();
		}
		// Called after the callbacks, so isPressed() inside them still reports the previous state.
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
		// Translation from the layout position as a fraction of the width, e.g. left 100, x 150,
		// width 200 gives 0.25.
		return (mWidth > 0) ? (getX() - getLeft()) / mWidth : 0;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setFractionX(float)
	 */
	@Override
	public void setFractionX(float fractionX) {
		// With no width yet the button is moved to -9999.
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
		super.setSelected(selected);
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#getPressedEffectDepth()
	 */
	@Override
	public float getPressedEffectDepth() {
		return mPressedEffectDepth;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#setPressedEffectDepth(float)
	 */
	@Override
	public void setPressedEffectDepth(float value) {
		// Values outside 0..1, including NaN, are ignored and the previous depth is kept.
		if ((value >= 0) && (value <= 1)) {
			mPressedEffectDepth = value;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#getPressedEffectDuration()
	 */
	@Override
	public int getPressedEffectDuration() {
		return mPressedEffectDuration;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#setPressedEffectDuration(int)
	 */
	@Override
	public void setPressedEffectDuration(int value) {
		// Negative durations are ignored; 0 is accepted.
		if (value >= 0) {
			mPressedEffectDuration = value;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#isPressedEffectEnabled()
	 */
	@Override
	public boolean isPressedEffectEnabled() {
		return bPressedEffectEnabled;
	}

	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#setPressedEffectEnabled(boolean)
	 */
	@Override
	public void setPressedEffectEnabled(boolean bEnable) {
		bPressedEffectEnabled = bEnable;
	}
	
	/**
	 * Sets the listener to be notified when this button gets pressed.
	 */
	public void setOnPressListener(OnPressListener l) {
		lPressListener = l;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#isPressedEffectSymmetric()
	 */
	@Override
	public boolean isPressedEffectSymmetric() {
		return bPressedEffectSymmetric;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.Pressable#setPressedEffectSymmetric(boolean)
	 */
	@Override
	public void setPressedEffectSymmetric(boolean value) {
		bPressedEffectSymmetric = value;
	}
}
