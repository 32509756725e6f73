/*
 * Lets a ProgressBar be restyled at runtime from a style resource. After the shared styler runs,
 * the style's indeterminate mode, the indeterminate and progress drawables, and a tint color are
 * read. Each one is applied through onParseStyleAttribute. The tint is applied to whatever
 * indeterminate drawable the bar holds when the color attribute is reached.
 */
package com.dortatra.android.dialog.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IDialogView;

import java.util.ArrayList;
import java.util.List;

public class DialogProgressBar extends ProgressBar implements IDialogView {
	protected final List<Integer> ATTRS = new ArrayList<Integer>();

	private final DialogViewStyler STYLER;

	private Context mContext;

	public DialogProgressBar(Context context) {
		this(context, null);
	}

	public DialogProgressBar(Context context, AttributeSet attrs) {
		// Falls back to the platform small progress style attribute, so a bar made in code starts
		// as a small indicator.
		this(context, attrs, android.R.attr.progressBarStyleSmall);
	}

	public DialogProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.ATTRS.add(android.R.attr.color);

		this.ATTRS.add(android.R.attr.indeterminateOnly);
		this.ATTRS.add(android.R.attr.indeterminateDrawable);
		this.ATTRS.add(android.R.attr.progressDrawable);

		this.STYLER = new DialogViewStyler();

		this.mContext = context;
	}

	public void dispatchApplyStyle(int styleResId) {
		this.STYLER.applyStyle(this, styleResId);

		if (this.mContext != null && this.mContext.getTheme() != null) {
			int[] attrs = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			// Positions in the array match attrs, and it is recycled after parsing.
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
			onParseStyleAttribute(typedArray, index, attrs[index]);
		}
	}

	protected void onParseStyleAttribute(TypedArray typedArray, int index, int resId) {
		switch (resId) {
			case android.R.attr.indeterminateOnly:
				// true is the fallback if the value cannot be read as a boolean.
				setIndeterminate(typedArray.getBoolean(index, true));
				break;

			case android.R.attr.indeterminateDrawable:
				// Replaces the drawable, so a tint applied earlier in the same loop is not carried
				// over to the new one.
				setIndeterminateDrawable(typedArray.getDrawable(index));
				break;

			case android.R.attr.progressDrawable:
				setProgressDrawable(typedArray.getDrawable(index));
				break;

			case android.R.attr.color:
				// Only the indeterminate drawable is tinted; the progress drawable is left as it
				// is.
				Drawable drawable = getIndeterminateDrawable();

				if (drawable != null) {
					// MULTIPLY scales each drawable pixel by the color, so white areas take the
					// color and darker areas stay darker.
					drawable.setColorFilter(typedArray.getColor(index, Color.GRAY), PorterDuff.Mode.MULTIPLY);
				}
				break;
		}
	}
}
