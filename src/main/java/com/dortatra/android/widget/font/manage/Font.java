package com.dortatra.android.widget.font.manage;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dortatra.android.widget.R;

import java.io.File;

/**
 * Represents font used with few utility methods for making more simpler to manage {@link Typeface} creation.
 *
 * @see FontApplier
 */
public final class Font {

    /**
     * Root folder for font assets
     */
    public static final String FONT_FOLDER = "font" + File.separator;
    /**
     * The ".ttf" font file extensions.
     */
    public static final String TTF_SUFFIX = ".ttf";
    private Typeface mTypeFace = null;
    String mFontPath = null;

    /**
     * Constructs new {@link Font} instance.
     *
     * @param fontPath     The target font path within assets folder
     * @param displayStyle The desired typeface style
     * @see Typeface#BOLD
     * @see Typeface#ITALIC
     */
    public Font(String fontPath, int displayStyle) {
        // A null or empty path is rejected here, so every Font holds a non-empty path.
        if (isFontPathEmpty(fontPath)) {
            throw new IllegalArgumentException("Font path is empty!");
        }
        // Give the bare name, without folder or extension. "Roboto" with BOLD becomes
        // "font/Roboto-Bold.ttf", while "Roboto.ttf" would end in ".ttf.ttf".
        mFontPath = TypefaceStyle.resolve(displayStyle).correctFontPath(FONT_FOLDER + fontPath + TTF_SUFFIX);
    }

    /**
     * Creates new {@link Font} instance from the font path and text style of the given style resource.
     *
     * @param context The context used to obtain the style attributes
     * @param resId   The style resource id
     */
    public static Font create(Context context, int resId) {
        String fontPath = "";
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{R.attr.fontPath});
        if (a != null){
            // getString returns null when the style lacks fontPath, and the constructor then
            // throws.
            fontPath = a.getString(0);
            // TypedArray instances are pooled and must be recycled once read.
            a.recycle();
        }
        return create(fontPath, TypefaceStyle.obtainTextStyle(context, resId));
    }

    /**
     * Same as the resource variant, but reads fontPath and textStyle from layout attributes.
     */
    public static Font create(Context context, AttributeSet set) {
        String fontPath = "";
        TypedArray a = context.obtainStyledAttributes(set, new int[]{R.attr.fontPath});
        if (a != null){
            fontPath = a.getString(0);
            a.recycle();
        }
        return create(fontPath, TypefaceStyle.obtainTextStyle(context, set));
    }
    /**
     * Creates new {@link Font} instance with normal typeface style.
     *
     * @param fontPath The target font path within assets folder
     */
    public static Font create(String fontPath) {
        return create(fontPath, Typeface.NORMAL);
    }

    public static Font create(String fontPath, int displayStyle) {
        return new Font(fontPath, displayStyle);
    }

    private Typeface createTypeface(Context context) {
        final AssetManager assets = context.getAssets();
        try {
            return Typeface.createFromAsset(assets,mFontPath);
        } catch (final Exception e) {
            // Any load failure, such as a missing asset, surfaces as an unchecked exception naming
            // the full path.
            throw new RuntimeException("Type face with path('"+mFontPath+"') not found within assets folder or isn't valid '.ttf' file.", e);
        }
    }

    private boolean isFontPathEmpty(String fontPath) {
        return fontPath == null || fontPath.length() == 0;
    }

    public final String getFontPath() {
        return mFontPath;
    }

    /**
     * The typeface is created once, with the first context given, and reused on every later call.
     */
    public final Typeface obtainTypeface(Context context){
        if (mTypeFace==null){
            mTypeFace = createTypeface(context);
        }
        return mTypeFace;
    }
}
