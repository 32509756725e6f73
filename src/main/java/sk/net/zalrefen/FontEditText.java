/*
 * EditText that can apply a font from the fonts/ assets folder, with typefaces kept in a static
 * map keyed by name. The font is read from the fontView styled attributes at construction or set
 * later by setFont; measure and draw have a turned path for any orientation other than NORMAL.
 */
package sk.net.zalrefen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import sk.net.ResourceIds;

/**
 * EditText that uses custom font.
 */
public class FontEditText extends EditText {
    /**
     * Shared by all FontEditText instances, so each cached name is loaded from assets only once.
     */
    private static Map<String, Typeface> typefaceCache;
    private int orientation;

    public static final class Orientation {
        protected Orientation() {}

        public static final int NORMAL = 1;
        public static final int ROTATED = 2;

        private static final int[] VALUES = {NORMAL, ROTATED};
    }

    static {
        typefaceCache = new HashMap<String, Typeface>();
    }

    public FontEditText(Context context) {
        super(context);
        orientation = Orientation.NORMAL;
    }

    public FontEditText(Context context, AttributeSet attrs) {
        // Passes the style attribute as defStyle so a theme can set the font for every such field.
        this(context, attrs, ResourceIds.IdValues.fontEditTextStyle);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        orientation = Orientation.NORMAL;

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.fontView,
                defStyle, android.R.style.Widget_EditText);

        String fontName = ta.getString(0);
        // Null when no layout, style or theme sets it; in the layout editor preview loading is
        // skipped and the default typeface stays.
        if (fontName != null && !this.isInEditMode()) {
            if(!typefaceCache.containsKey(fontName)) {
                // The name is taken as given with its extension: Sample.ttf loads
                // fonts/Sample.ttf.
                typefaceCache.put(fontName, Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + fontName));
            }

            this.setTypeface(typefaceCache.get(fontName));
        }
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.orientation != Orientation.NORMAL)
        {
            TextPaint paint = this.getPaint();
            int textColor = this.getCurrentTextColor();
            paint.setColor(textColor);
            paint.setTypeface(this.getTypeface());
            paint.drawableState = getDrawableState();
            // save pairs with restore below so the turn and offsets do not leak into later
            // drawing.
            canvas.save();

            // Translating by the width and rotating 90 degrees clockwise starts the text at the
            // top-right corner running down.
            canvas.translate(this.getWidth(), 0);
            canvas.rotate(90);

            canvas.translate(this.getCompoundPaddingLeft(), this.getExtendedPaddingTop());

            getLayout().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.orientation != Orientation.NORMAL) {
            // Measures with swapped specs and reports swapped sizes: 200 by 50 content becomes 50
            // wide, 200 high.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFont(String fontName) {
        // Same cache and path rule as the constructor, with no edit-mode check.
        if(!typefaceCache.containsKey(fontName)) {
            typefaceCache.put(fontName, Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + fontName));
        }

        this.setTypeface(typefaceCache.get(fontName));
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }
}
