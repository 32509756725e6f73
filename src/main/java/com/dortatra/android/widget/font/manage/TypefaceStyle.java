/*
 * Maps Typeface style constants to file-name tags and rewrites a .ttf asset path to its styled
 * variant: Font calls resolve on the style, then correctFontPath on the path, and obtainTextStyle
 * supplies the style from android:textStyle. The static Matcher and StringBuilder are shared and
 * reset at each use.
 */
package com.dortatra.android.widget.font.manage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum TypefaceStyle {
	NORMAL(Typeface.NORMAL, "-Regular"),
	BOLD(Typeface.BOLD, "-Bold"),
	ITALIC(Typeface.ITALIC, "-Italic"),
	BOLD_ITALIC(Typeface.BOLD_ITALIC, "-Bold-Italic");
	
	public final int SYSTEM_CONSTANT;
	
	private final String STYLE_TAG;
	private static final Matcher ALL_STYLE_TAGS_MATCHER = Pattern.compile("(.*)(-Regular|-Bold|-Italic)\\.ttf").matcher("");
	private static final StringBuilder BUILDER = new StringBuilder();
	    
	TypefaceStyle(int systemConstant, String styleTag) {
		SYSTEM_CONSTANT = systemConstant;
		STYLE_TAG = styleTag;
	}
	
	private String appendFontStyleTag(final String fontPath) {
		BUILDER.setLength(0);
		// Cuts the four-character .ttf suffix, so font/Lato.ttf with BOLD becomes
		// font/Lato-Bold.ttf.
		return BUILDER.append(fontPath.substring(0, fontPath.length() - 4))
					  .append(STYLE_TAG)
					  .append(Font.TTF_SUFFIX)
					  .toString();
	}
	
	public static int obtainTextStyle(Context context, AttributeSet set) {
		int typefaceStyle = NORMAL.SYSTEM_CONSTANT;
        TypedArray a = context.obtainStyledAttributes(set, new int[]{android.R.attr.textStyle});
		if (a != null){
	    	// The textStyle flags equal the Typeface constants, so bold|italic yields 3, which
	    	// resolves to BOLD_ITALIC.
	    	typefaceStyle = a.getInt(0, typefaceStyle);
            a.recycle();
        }
		return typefaceStyle;
	}

	public static int obtainTextStyle(Context context, int resId) {
		int typefaceStyle = NORMAL.SYSTEM_CONSTANT;
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textStyle});
		if (a != null){
	    	typefaceStyle = a.getInt(0, typefaceStyle);
            a.recycle();
        }
		return typefaceStyle;
	}

	/**
	 * Unmatched values, such as 8, fall back to NORMAL.
	 */
	public static TypefaceStyle resolve(int displayStyle) {
		TypefaceStyle style = NORMAL;
		for (TypefaceStyle typefaceStyle : TypefaceStyle.values())
			if (typefaceStyle.SYSTEM_CONSTANT == displayStyle){
				style = typefaceStyle;
				break;
			}
		return style;
	}
	
	public final String correctFontPath(final String fontPath) {
		// Paths already ending in a tag, e.g. Lato-Italic.ttf, and all NORMAL requests stay
		// unchanged; NORMAL never adds -Regular.
		return (ALL_STYLE_TAGS_MATCHER.reset(fontPath).matches() || this == NORMAL) ? fontPath : appendFontStyleTag(fontPath);
	}
}
