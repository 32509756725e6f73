/*
 * Web dialog body that, when built and on each dispatchApplyStyle call, reads the attributes of
 * its styleable and hands each one present to onParseStyleAttribute. That method is empty here and
 * protected, so a subclass may override it; the class adds no child views of its own.
 */
package com.dortatra.android.dialog.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dortatra.android.dialog.R;
import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.view.IWebDialogView;

import java.util.ArrayList;
import java.util.List;

public class WebDialogView extends FrameLayout implements IWebDialogView {

    private final DialogViewStyler STYLER = new DialogViewStyler();
    /**
     * Attribute ids of the styleable, sorted before each obtainStyledAttributes call as the
     * framework requires; onApplyStyle maps indices back through that same sorted array.
     */
    protected final List<Integer>  ATTRS = new ArrayList<>();

    private Context mContext;

    public WebDialogView(Context context) {
        this(context, null);
    }

    public WebDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * super gets only context and attrs; defStyle is used as the default style attribute when this
     * view reads its own attributes.
     */
    public WebDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        int[] styleable = R.styleable.Styleable_Widget_Body_WebDialog;
        for (int attr : styleable) {
            ATTRS.add(attr);
        }
        mContext = context;
        if (mContext.getTheme() != null) {
            int[] sortedAttrs = STYLER.sortListOfAttrsAsArray(ATTRS);
            TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, sortedAttrs, defStyle, 0);
            if (a != null) {
                onApplyStyle(a, sortedAttrs);
                a.recycle();
            }
        }
        setUpFromAttrs(attrs);
    }

    private void setUpFromAttrs(AttributeSet attrs) {
        int[] sortedAttrs = new int[0];
        sortedAttrs = STYLER.sortArrayOfAttrs(sortedAttrs);
        TypedArray array = mContext.obtainStyledAttributes(attrs, sortedAttrs);
        if (array == null) return;
        for (int i = 0, count = array.getIndexCount(); i < count; i++) {
            //noinspection UnusedDeclaration
            int index = array.getIndex(i);
        }
        array.recycle();
    }

    @Override
    public void dispatchApplyStyle(int resid) {
        // Applies the style to this view through the styler, then reads this view's attributes
        // from the same resource.
        STYLER.applyStyle(this, resid);
        if (mContext != null && mContext.getTheme() != null) {
            int[] sortedAttrs = STYLER.sortListOfAttrsAsArray(ATTRS);
            TypedArray a = mContext.getTheme().obtainStyledAttributes(resid, sortedAttrs);
            if (a != null) {
                onApplyStyle(a, sortedAttrs);
                a.recycle();
            }
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Passes every attribute present in the given array to
     * {@link #onParseStyleAttribute(TypedArray, int, int)}.
     */
    protected void onApplyStyle(TypedArray a, int[] sortedAttrs) {
        for (int i = 0, count = a.getIndexCount(); i < count; i++) {
            int index = a.getIndex(i);
            // The index is a position in the sorted array. sortedAttrs turns it back into an
            // attribute id.
            int attr = sortedAttrs[index];
            onParseStyleAttribute(a, index, attr);
        }
    }

    /**
     * Gets each present attribute's index in the TypedArray and its id, and ignores them.
     */
    protected void onParseStyleAttribute(TypedArray a, int index, int attr) {

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

}
