package com.dortatra.android.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dortatra.android.widget.adapter.StateAdapter;
import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * An wrapper for the {@link android.widget.GridView gridview} class to provide more functionality.
 * 
 * <p>
 * These include:
 * 		- Set Display coordinates from a sizer control.
 * 		- View fraction positions
 * 		- Default selection
 * 		- Saving and restoring of the adapter's instance state
 * </p>
 * 
 * <p>
 * To use instance state restoration, the adapter set to this grid view must implement
 * {@link StateAdapter}.
 * </p>
 * 
 * */
public class AndroidGridView extends GridView implements AndroidWidget {
	/**
	 * A state used to save the grid view's current state data together with the adapter's state.
	 * */
	public static class SavedState extends View.BaseSavedState {
		/**
		 * Lets the framework recreate this state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}
			
			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		
		/**
		 * Null when no adapter state was saved.
		 */
		private Parcelable adapterState = null;
		
		/**
		 * Creates a state from the given parcel.
		 * 
		 * @param source Parcel to read from.
		 */
		private SavedState(Parcel source) {
			super(source);
			// Reads in the order writeToParcel writes: the super state first, then the adapter
			// state.
			adapterState = source.readParcelable(null);
		}
		
		/**
		 * Creates a state wrapping the given super state.
		 */
		public SavedState(Parcelable superState) {
			super(superState);
		}
		
		/* (non-Javadoc)
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Written after the super fields; must stay in step with the parcel constructor.
			dest.writeParcelable(adapterState, flags);
		}
	}
	
	private ViewSizeAssistant mSizeAssistant;
	
	private boolean bAllowDefaultSelection = true;
	
	private int mWidth;
	private int mHeight;


	/* (non-Javadoc)
	 * @see android.widget.GridView#GridView(android.content.Context)
	 */
	public AndroidGridView(Context context) {
		this(context, null);
	}

	/* (non-Javadoc)
	 * @see android.widget.GridView#GridView(android.content.Context, android.util.AttributeSet)
	 */
	public AndroidGridView(Context context, AttributeSet attrs) {
		// Defaults to the platform grid view style.
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	/* (non-Javadoc)
	 * @see android.widget.GridView#GridView(android.content.Context, android.util.AttributeSet, int)
	 */
	public AndroidGridView(Context context, AttributeSet attrs, int defStyle) {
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
	 * @see android.widget.GridView#setPressed(boolean)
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
		super.setSelected(selected);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state saved without a StateAdapter is GridView's own and goes straight to it.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		// Unwrapped first so GridView receives the state type it produced.
		super.onRestoreInstanceState(savedState.getSuperState());
		
		// The adapter must already be set when this runs; otherwise, or if it is not a
		// StateAdapter, the saved adapter state is dropped.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof StateAdapter) {
			((StateAdapter)adapter).dispatchRestoreInstanceState(savedState.adapterState);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		
		ListAdapter adapter = getAdapter();
		// Only a StateAdapter gets the wrapper; other adapters leave GridView's state unchanged.
		if (adapter instanceof StateAdapter) {
			/* save our instance data to use later */
			SavedState savedState = new SavedState(superState);
			savedState.adapterState = ((StateAdapter)adapter).dispatchSaveInstanceState();
			return savedState;
		}
		return superState;
	}
}
