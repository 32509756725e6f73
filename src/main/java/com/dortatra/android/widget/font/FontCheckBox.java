/*
 * Check box whose text uses a .ttf asset typeface, with every call delegated to one FontApplier
 * bound to this view; fonts come from XML attributes when built, then from setFont.
 */
package com.dortatra.android.widget.font;

import android.content.Context;
import android.util.AttributeSet;

import com.dortatra.android.widget.AndroidCheckBox;
import com.dortatra.android.widget.font.manage.Font;
import com.dortatra.android.widget.font.manage.FontApplier;

public class FontCheckBox extends AndroidCheckBox implements FontApplier.FontWidget {

	private final FontApplier FONT_APPLIER = new FontApplier(this);
	
	public FontCheckBox(final Context context) {
		this(context, null);
	}
	
	public FontCheckBox(final Context context, final AttributeSet set) {
		this(context, set, android.R.attr.checkboxStyle);
	}
	
	public FontCheckBox(final Context context, final AttributeSet set, final int style) {
		super(context, set, style);
		// The attribute set needs a non-empty fontPath: Font rejects a missing or empty one with
		// IllegalArgumentException, and an unreadable asset raises RuntimeException.
		FONT_APPLIER.applyFont(set);
	}

	@Override
	public void setFont(final int resourceId) {
		FONT_APPLIER.applyFont(resourceId);
	}

	@Override
	public void setFont(final Font font) {
		FONT_APPLIER.applyFont(font);
	}

	@Override
	public void setFont(final String fontPath, int style) {
		FONT_APPLIER.applyFont(fontPath, style);
	}
}
