/*
 * Lets an ImageView take its image from a style resource at runtime. dispatchApplyStyle runs the
 * shared styler, then reads src from the style and, if it is defined, sets it as the image
 * resource. A style without src leaves the current image.
 */
package com.dortatra.android.dialog.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IDialogView;

import java.util.ArrayList;
import java.util.List;

public class DialogImageView extends ImageView implements IDialogView {
	protected final List<Integer> ATTRS = new ArrayList<Integer>();

	private final DialogViewStyler STYLER;
	private Context mContext;

	public DialogImageView(Context context) {
		this(context, null);
	}

	public DialogImageView(Context context, AttributeSet attrs) {
		// Passes no default style attribute, so only attributes in the XML or a later style apply.
		this(context, attrs, 0);
	}

	public DialogImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.ATTRS.add(android.R.attr.src);

		this.STYLER = new DialogViewStyler();

		this.mContext = context;
	}

	public void dispatchApplyStyle(int styleResId) {
		this.STYLER.applyStyle(this, styleResId);

		if (this.mContext != null && this.mContext.getTheme() != null) {
			int[] attrs = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			// Only src is requested, so the array has a single position, and it is recycled after
			// parsing.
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
			case android.R.attr.src:
				// Uses the resource id rather than a loaded drawable; 0 is the fallback when the
				// value is not a reference.
				setImageResource(typedArray.getResourceId(index, 0));
				break;
		}
	}
}
