package com.dortatra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * An wrapper for the {@link android.widget.AdapterView adapter view} class to provide more functionality.
 * 
 * <p>
 * These include:
 * 		- Set Display coordinates from a sizer control.
 * 		- View fraction positions
 * 		- Default selection
 * 
 * */
public abstract class AndroidAdapterView<A extends Adapter> extends AdapterView<A> implements AndroidWidget {
	/**
	 * Forwards scroll callbacks to the wrapped listener; with a null listener both callbacks do
	 * nothing.
	 */
	static class ScrollListenerWrapper implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener lListener;
		
		ScrollListenerWrapper(AbsListView.OnScrollListener l) {
			lListener = l;
		}
		
		@Override
		public void onScroll(AbsListView view, int first, int visible, int items) {
			if (lListener != null) {
				lListener.onScroll(view, first, visible, items);
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			if (lListener != null) {
				lListener.onScrollStateChanged(view, state);
			}
		}
	}
	
	private ViewSizeAssistant mSizeAssistant;
	
	private boolean bAllowDefaultSelection = true;
	
	/**
	 * The current width of this adapter view.
	 */
	private int mWidth;
	
	/**
	 * The current height of this adapter view.
	 */
	private int mHeight;

	/* (non-Javadoc)
	 * @see android.widget.AdapterView#AdapterView(android.content.Context)
	 */
	public AndroidAdapterView(Context context) {
		this(context, null);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView#AdapterView(android.content.Context, android.util.AttributeSet)
	 */
	public AndroidAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView#AdapterView(android.content.Context, android.util.AttributeSet, int)
	 */
	public AndroidAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached for the fraction getters and setters, which treat 0 as not yet measured.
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
	 * @see android.view.View#setPressed(boolean)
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
		// Called after the callbacks, so isPressed() inside onPressed and onReleased still reports
		// the previous state.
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
		// Created lazily on first request and reused afterwards.
		return mSizeAssistant = new ViewSizeAssistant(this);
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#getFractionX()
	 */
	@Override
	public float getFractionX() {
		// Translation from the layout position as a fraction of the width, e.g. left 100, x 150,
		// width 200 gives 0.25; 0 before the first size change.
		return (mWidth > 0) ? (getX() - getLeft()) / mWidth : 0;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setFractionX(float)
	 */
	@Override
	public void setFractionX(float fractionX) {
		// Inverse of getFractionX: 0.5 with left 100 and width 200 puts x at 200; with no width
		// yet the view is moved to -9999.
		setX((mWidth > 0) ? getLeft() + (mWidth * fractionX) : OUT_OF_SCREEN_FRACTION);
	}

	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#getFractionY()
	 */
	@Override
	public float getFractionY() {
		// Same as getFractionX along Y, using the height.
		return (mHeight > 0) ? (getY() - getTop()) / mHeight : 0;
	}
	
	/* (non-Javadoc)
	 * @see com.dortatra.android.widget.AndroidWidget#setFractionY(float)
	 */
	@Override
	public void setFractionY(float fractionY) {
		// Same as setFractionX along Y, using the height.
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
