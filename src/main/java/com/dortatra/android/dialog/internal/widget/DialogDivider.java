/*
 * A thin line view whose layout parameters follow its orientation and thickness. One side is set
 * to MATCH_PARENT and the other to the thickness in pixels. Changes to either value go through
 * performLayoutInner, which only touches layout params while the view is attached.
 * onAttachedToWindow forces one full pass, so values set before attaching take effect then. Styles
 * are applied the same way as in the other dialog widgets: the shared styler first, then
 * thickness, orientation and drawable read from the style resource.
 */
package com.dortatra.android.dialog.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IDialogView;

import java.util.ArrayList;
import java.util.List;

public class DialogDivider extends View implements IDialogView {
	private static final String TAG = DialogDivider.class.getSimpleName();
	private static final boolean LOG_ENABLED = true;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	protected final List<Integer> ATTRS = new ArrayList<Integer>();

	private final DialogViewStyler STYLER;
	private Context mContext;
	/**
	 * HORIZONTAL or VERTICAL; setOrientation ignores any other value.
	 */
	private int mOrientation;
	/**
	 * Thickness in pixels; starts at 1, and setThickness rejects negative values.
	 */
	private int mThickness;
	/**
	 * Guards performLayoutInner: before attaching, layout params may be absent, so changes are
	 * only recorded in the fields.
	 */
	private boolean bAttachedToWindow;

	public DialogDivider(Context context) {
		this(context, null);
	}

	public DialogDivider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialogDivider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.ATTRS.add(android.R.attr.thickness);
		this.ATTRS.add(android.R.attr.orientation);
		this.ATTRS.add(android.R.attr.drawable);

		this.STYLER = new DialogViewStyler();
		this.mOrientation = HORIZONTAL;
		this.mThickness = 1;
		this.bAttachedToWindow = false;

		this.mContext = context;
	}

	private void performLayoutInner() {
		performLayoutInner(mOrientation, mThickness, false);
	}

	/**
	 * Rewrites the layout params only if the orientation differs, or evenIfItIsTheSame forces it,
	 * or the thickness differs. Otherwise nothing is set.
	 */
	private void performLayoutInner(int orientation, int thickness, boolean evenIfItIsTheSame) {
		if (!bAttachedToWindow) {
			return;
		}

		ViewGroup.LayoutParams params = getLayoutParams();

		if (params != null) {
			boolean doSetLayoutParams = true;

			// Example: switching from HORIZONTAL to VERTICAL with thickness 2 sets height to
			// MATCH_PARENT and width to 2. The old height is replaced, so nothing is left over
			// from the previous axis.
			if (mOrientation != orientation || evenIfItIsTheSame) {
				switch (orientation) {
					case HORIZONTAL:
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = thickness;
						break;

					case VERTICAL:
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						params.width = thickness;
						break;
				}
			} else if (mThickness != thickness) {
				// Orientation is unchanged, so only the side that carries the thickness is
				// updated.
				switch (mOrientation) {
					case HORIZONTAL:
						params.height = thickness;
						break;

					case VERTICAL:
						params.width = thickness;
						break;
				}
			} else {
				doSetLayoutParams = false;
			}

			if (doSetLayoutParams) {
				// Calls the superclass directly, because the overridden setLayoutParams would
				// start another inner layout pass.
				super.setLayoutParams(params);

				mOrientation = orientation;
				mThickness = thickness;
			}
		}
	}

	public void dispatchApplyStyle(int styleResId) {
		this.STYLER.applyStyle(this, styleResId);

		if (this.mContext != null && this.mContext.getTheme() != null) {
			int[] attrs = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			TypedArray typedArray = this.mContext.getTheme().obtainStyledAttributes(styleResId, attrs);
			if (typedArray != null) {
				onApplyStyle(typedArray, attrs);
				typedArray.recycle();
			}
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	public int getThickness() {
		return mThickness;
	}

	public boolean isVisible() {
		return (getVisibility() == View.VISIBLE);
	}

	protected void onApplyStyle(TypedArray typedArray, int[] attrs) {
		int indexCount = typedArray.getIndexCount();

		for (int i = 0; i < indexCount; i++) {
			int index = typedArray.getIndex(i);
			onParseStyleAttribute(typedArray, index, attrs[index]);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		bAttachedToWindow = true;
		// Forced with the current values, because params may not have existed when orientation or
		// thickness were set before attaching.
		performLayoutInner(mOrientation, mThickness, true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		bAttachedToWindow = false;
	}

	protected void onParseStyleAttribute(TypedArray typedArray, int index, int resId) {
		switch (resId) {
			case android.R.attr.orientation:
				setOrientation(typedArray.getInt(index, mOrientation));
				break;

			case android.R.attr.thickness:
				setThickness(typedArray.getDimensionPixelSize(index, mThickness));
				break;

			case android.R.attr.drawable:
				// -1 means the value is not a resource reference, so it is read as a plain color
				// instead.
				int resourceId = typedArray.getResourceId(index, -1);
				if (resourceId != -1) {
					setBackgroundResource(resourceId);
				} else {
					setBackgroundColor(typedArray.getColor(index, -1));
				}
				break;
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Calls the inner pass with the current orientation and thickness without forcing, so
		// params are rewritten only if the fields differ from those values.
		performLayoutInner();
	}

	@Override
	public final void setMinimumHeight(int height) {
		// The divider's size comes only from its thickness and orientation, so minimum sizes are
		// refused.
		throw new UnsupportedOperationException("Can't set minimum height to divider.");
	}

	@Override
	public final void setMinimumWidth(int width) {
		throw new UnsupportedOperationException("Can't set minimum width to divider.");
	}

	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			switch (orientation) {
				case HORIZONTAL:
				case VERTICAL:
					performLayoutInner(orientation, mThickness, false);
					mOrientation = orientation;
					break;

				default:
					// Unsupported orientation, ignored.
					break;
			}

			invalidate();
		}
	}

	public void setThickness(int thickness) {
		// Zero is accepted, giving an invisible line; the field is updated even when not attached,
		// so the forced pass on attach uses it.
		if (mThickness != thickness && thickness >= 0) {
			performLayoutInner(mOrientation, thickness, false);
			mThickness = thickness;
			invalidate();
		}
	}
}
