/*
 * Lets a Button be restyled at runtime from a style resource. dispatchApplyStyle hands the view
 * and style to the shared styler. It then reads the style's values for the text attributes listed
 * in ATTRS and sends each defined one to onParseStyleAttribute, which calls the matching TextView
 * setter. Attributes the style leaves out keep their current values.
 */
package com.dortatra.android.dialog.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IDialogView;

import java.util.ArrayList;
import java.util.List;

public class DialogButton extends Button implements IDialogView {
	/**
	 * Attribute ids read from a style; protected so a subclass can add ids in its constructor and
	 * handle them by overriding onParseStyleAttribute.
	 */
	protected final List<Integer> ATTRS = new ArrayList<Integer>();

	private final DialogViewStyler STYLER;
	private Context mContext;

	public DialogButton(Context context) {
		this(context, null);
	}

	public DialogButton(Context context, AttributeSet attrs) {
		// Falls back to the platform button style attribute, so a button made in code looks
		// standard before any style is applied.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public DialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.ATTRS.add(android.R.attr.textAppearance);
		this.ATTRS.add(android.R.attr.textSize);
		this.ATTRS.add(android.R.attr.textColor);
		this.ATTRS.add(android.R.attr.textStyle);

		this.STYLER = new DialogViewStyler();

		this.mContext = context;
	}

	public void dispatchApplyStyle(int styleResId) {
		this.STYLER.applyStyle(this, styleResId);

		if (this.mContext != null && this.mContext.getTheme() != null) {
			int[] attrs = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			// The TypedArray is indexed by position in attrs, not by attribute id, and must be
			// recycled once parsing is done.
			TypedArray typedArray = this.mContext.getTheme().obtainStyledAttributes(styleResId, attrs);
			if (typedArray != null) {
				onApplyStyle(typedArray, attrs);
				typedArray.recycle();
			}
		}
	}

	public boolean isVisible() {
		return (getVisibility() == View.VISIBLE);
	}

	protected void onApplyStyle(TypedArray typedArray, int[] attrs) {
		int indexCount = typedArray.getIndexCount();

		for (int i = 0; i < indexCount; i++) {
			int index = typedArray.getIndex(i);
			// getIndex yields only positions the style defines, and attrs[index] turns that
			// position back into the attribute id the switch expects.
			onParseStyleAttribute(typedArray, index, attrs[index]);
		}
	}

	protected void onParseStyleAttribute(TypedArray typedArray, int index, int resId) {
		switch (resId) {
			case android.R.attr.textAppearance:
				setTextAppearance(getContext(), typedArray.getResourceId(index, 0));
				break;

			case android.R.attr.textSize:
				// getDimensionPixelSize already converts to pixels, so the size is set in pixel
				// units to avoid scaling it twice.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(index, 0));
				break;

			case android.R.attr.textStyle:
				setTypeface(getTypeface(), typedArray.getInt(index, Typeface.BOLD));
				break;

			case android.R.attr.textColor:
				setTextColor(typedArray.getColorStateList(index));
				break;
		}
	}
}
