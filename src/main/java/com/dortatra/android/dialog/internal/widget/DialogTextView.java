/*
 * Lets a TextView be restyled at runtime from a style resource. After the shared styler runs, the
 * values a style defines for text look, hint color, line counts, ellipsizing and gravity are read.
 * Each one is passed through onParseStyleAttribute to the matching setter. Attributes the style
 * omits keep their current values.
 */
package com.dortatra.android.dialog.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IDialogView;

import java.util.ArrayList;
import java.util.List;

public class DialogTextView extends TextView implements IDialogView {
	protected final List<Integer> ATTRS = new ArrayList<Integer>();

	private final DialogViewStyler STYLER;
	private Context mContext;

	public DialogTextView(Context context) {
		this(context, null);
	}

	public DialogTextView(Context context, AttributeSet attrs) {
		// Falls back to the platform text view style attribute for views made in code.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public DialogTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.ATTRS.add(android.R.attr.textAppearance);
		this.ATTRS.add(android.R.attr.textSize);
		this.ATTRS.add(android.R.attr.textColor);
		this.ATTRS.add(android.R.attr.textStyle);
		this.ATTRS.add(android.R.attr.textColorHint);

		this.ATTRS.add(android.R.attr.lines);
		this.ATTRS.add(android.R.attr.minLines);
		this.ATTRS.add(android.R.attr.maxLines);

		this.ATTRS.add(android.R.attr.ellipsize);

		this.ATTRS.add(android.R.attr.gravity);

		this.STYLER = new DialogViewStyler();

		this.mContext = context;
	}

	public void dispatchApplyStyle(int styleResId) {
		this.STYLER.applyStyle(this, styleResId);

		if (this.mContext != null && this.mContext.getTheme() != null) {
			int[] attrs = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			// Indexed by position in attrs, not by attribute id, and recycled after the loop.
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
			case android.R.attr.textAppearance:
				// The appearance sets several text properties at once, so its effect depends on
				// whether size, color or style entries come before or after it in the loop.
				setTextAppearance(getContext(), typedArray.getResourceId(index, 0));
				break;

			case android.R.attr.textSize:
				setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(index, 0));
				break;

			case android.R.attr.textStyle:
				setTypeface(getTypeface(), typedArray.getInt(index, Typeface.BOLD));
				break;

			case android.R.attr.textColor:
				setTextColor(typedArray.getColorStateList(index));
				break;

			case android.R.attr.textColorHint:
				// Only the hint color changes; it is visible when the view shows hint text.
				setHintTextColor(typedArray.getColorStateList(index));
				break;

			case android.R.attr.ellipsize:
				// 1 to 4 map to START, MIDDLE, END and MARQUEE; 0 or other values keep the current
				// ellipsis.
				switch (typedArray.getInt(index, 0)) {
					case 1:
						setEllipsize(TextUtils.TruncateAt.START);
						break;

					case 2:
						setEllipsize(TextUtils.TruncateAt.MIDDLE);
						break;

					case 3:
						setEllipsize(TextUtils.TruncateAt.END);
						break;

					case 4:
						setEllipsize(TextUtils.TruncateAt.MARQUEE);
						break;
				}
				break;

			case android.R.attr.gravity:
				// The flags replace all current gravity bits; LEFT is used only if the value
				// cannot be read as an int.
				setGravity(typedArray.getInt(index, Gravity.LEFT));
				break;

			case android.R.attr.maxLines:
				setMaxLines(typedArray.getInt(index, 1));
				break;

			case android.R.attr.lines:
				// setLines fixes both the minimum and the maximum, so whichever of lines, minLines
				// or maxLines is handled last wins on the bound it sets.
				setLines(typedArray.getInt(index, 1));
				break;

			case android.R.attr.minLines:
				setMinLines(typedArray.getInt(index, 1));
				break;
		}
	}
}
