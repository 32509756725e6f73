/*
 * Turns a style resource id, attribute set, Font or path plus style into a Font and sets its
 * Typeface on the bound TextView; each font widget owns one applier, and every overload ends in
 * applyFontInternal.
 */
package com.dortatra.android.widget.font.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public final class FontApplier {
	
	private TextView mFontView;
	private Context mContext;
	
	public interface FontWidget {
		void setFont(int resourceId);
		void setFont(Font font);
		void setFont(String fontPath, int style);
	}
	
	public FontApplier(final TextView view) {
		mFontView = view;
		mContext  = view.getContext();
	}
	
	/**
	 * A null Font leaves the typeface unchanged; since the Typeface is cached in the Font, only a
	 * reused Font avoids reloading the asset.
	 */
	private void applyFontInternal(final Font font) {
		if(font != null){
			mFontView.setTypeface(font.obtainTypeface(mContext));
		}
	}
	
	public final void applyFont(final int resourceId) {
		applyFont(Font.create(mContext, resourceId));
	}
	
	public final void applyFont(final AttributeSet set) {
		applyFont(Font.create(mContext, set));
	}
	
	public final void applyFont(final Font font) {
		applyFontInternal(font);
	}

	public final void applyFont(final String fontPath, int style) {
		applyFont(Font.create(fontPath, style));
	}
	
	public final View getFontView() {
		return mFontView;
	}
}
