/*
 * Vertical layout that stacks the dialog's title, body and buttons views in the order they are
 * added and styles them from one style resource. dispatchApplyStyle first applies the common view
 * attributes to the root through a DialogViewStyler. It then applies the per-part styles to child
 * views that implement IDialogView, and a shared typeface to the title and buttons. It styles only
 * views already added, so the add calls must come before it.
 */
package com.dortatra.android.dialog.internal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.dortatra.android.dialog.R;
import com.dortatra.android.dialog.view.IBaseDialogView;
import com.dortatra.android.dialog.view.IDialogButtonsView;
import com.dortatra.android.dialog.view.IDialogTitleView;
import com.dortatra.android.dialog.view.IDialogView;

/**
 * Root view of a dialog: title, body and buttons views one below the other. A style gives the
 * styles of the three views (dialogTitleStyle, dialogBodyStyle, dialogButtonsStyle) and the
 * font asset of the title and buttons (dialogFont).
 */
public class BaseDialogView extends LinearLayout implements IBaseDialogView
{
    private final DialogViewStyler STYLER = new DialogViewStyler();
    
    private View mTitleView;
    private View mBodyView;
    private View mButtonsView;
    
    public BaseDialogView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }
    
    /**
     * Skips a view that is null or does not take library styles, and skips a part for which the
     * style gives no ID.
     */
    private static void applyStyle(View view, int resid)
    {
        if (view instanceof IDialogView && resid != 0)
            ((IDialogView)view).dispatchApplyStyle(resid);
    }
    
    @Override
    public void addBodyView(View view)
    {
        // The field is kept even when null, so getBodyView then reports no view; a non-null view
        // is appended below any view added earlier.
        mBodyView = view;
        if (view != null)
            addView(view);
    }
    @Override
    public void addButtonsView(View view)
    {
        mButtonsView = view;
        if (view != null)
            addView(view);
    }
    @Override
    public void addTitleView(View view)
    {
        mTitleView = view;
        if (view != null)
            addView(view);
    }
    @Override
    public void dispatchApplyStyle(int resid)
    {
        STYLER.applyStyle(this, resid);
        
        // The child styles and the font are read from the same style resource whose common
        // attributes were just applied to the root.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(resid, R.styleable.Styleable_Dialog);
        applyStyle(mTitleView, a.getResourceId(R.styleable.Styleable_Dialog_dialogTitleStyle, 0));
        applyStyle(mBodyView, a.getResourceId(R.styleable.Styleable_Dialog_dialogBodyStyle, 0));
        applyStyle(mButtonsView, a.getResourceId(R.styleable.Styleable_Dialog_dialogButtonsStyle, 0));
        final String font = a.getString(R.styleable.Styleable_Dialog_dialogFont);
        a.recycle();
        
        if (font != null)
        {
            // The font value is a path inside the app's assets; the body view is never given this
            // typeface.
            final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
            if (mTitleView instanceof IDialogTitleView)
                ((IDialogTitleView)mTitleView).setTitleTypeface(typeface);
            if (mButtonsView instanceof IDialogButtonsView)
                ((IDialogButtonsView)mButtonsView).setTypeface(typeface);
        }
    }
    @Override
    public View getBodyView()
    {
        return mBodyView;
    }
    @Override
    public View getButtonsView()
    {
        return mButtonsView;
    }
    @Override
    public View getTitleView()
    {
        return mTitleView;
    }
    @Override
    public boolean isVisible()
    {
        // INVISIBLE and GONE both count as not visible.
        return getVisibility() == VISIBLE;
    }
}
