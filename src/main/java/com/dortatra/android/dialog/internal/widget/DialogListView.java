/*
 * Lets a ListView be restyled at runtime from a style resource. After the shared styler runs, the
 * divider drawable, divider height and cache color hint defined by the style are read. They are
 * applied through onParseStyleAttribute; anything the style omits keeps its current value.
 */
package com.dortatra.android.dialog.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IDialogView;

import java.util.ArrayList;
import java.util.List;

public class DialogListView extends ListView implements IDialogView {
	protected final List<Integer> ATTRS = new ArrayList<Integer>();

	private final DialogViewStyler STYLER;
	private Context mContext;

	public DialogListView(Context context) {
		this(context, null);
	}

	public DialogListView(Context context, AttributeSet attrs) {
		// Falls back to the platform list view style attribute for lists made in code.
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DialogListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.ATTRS.add(android.R.attr.divider);
		this.ATTRS.add(android.R.attr.dividerHeight);
		this.ATTRS.add(android.R.attr.cacheColorHint);

		this.STYLER = new DialogViewStyler();

		this.mContext = context;
	}

	public void dispatchApplyStyle(int styleResId) {
		this.STYLER.applyStyle(this, styleResId);

		if (this.mContext != null && this.mContext.getTheme() != null) {
			int[] attrs = STYLER.sortListOfAttrsAsArray(this.ATTRS);
			// Results come back indexed by position in attrs and are recycled once parsed.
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
			case android.R.attr.divider:
				int resourceId = typedArray.getResourceId(index, 0);
				// A value that is not a resource reference gives 0 and removes the divider.
				// Setting a divider also resets the divider height from the drawable, so
				// dividerHeight only sticks if it is handled after it.
				if (resourceId != 0) {
					setDivider(getResources().getDrawable(resourceId));
				} else {
					setDivider(null);
				}
				break;

			case android.R.attr.dividerHeight:
				// Pixel height of each divider line; 1 is used only if the value cannot be read as
				// a dimension.
				setDividerHeight(typedArray.getDimensionPixelSize(index, 1));
				break;

			case android.R.attr.cacheColorHint:
				// Transparent is the fallback when the value is not a color.
				setCacheColorHint(typedArray.getColor(index, Color.TRANSPARENT));
				break;
		}
	}
}
