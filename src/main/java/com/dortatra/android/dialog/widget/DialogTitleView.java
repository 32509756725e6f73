/*
 * Builds a dialog title bar in code: a vertical layout holding a horizontal row (icon, title text,
 * progress bar) above a divider. The constructor and dispatchApplyStyle both read the sorted
 * attribute list into a TypedArray. Each entry then passes through onApplyStyle to
 * onParseStyleAttribute, which sends style resources to the child widgets or sets the icon and
 * title. A custom view can take the title's slot at index 1 of the row. setCustomView stores that
 * view, and setDisplayShowCustomEnabled decides whether it is shown in place of the title. Icon
 * and title visibility follow their content, and all three row widgets switch between VISIBLE and
 * GONE through setViewVisible.
 */
package com.dortatra.android.dialog.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dortatra.android.dialog.R;
import com.dortatra.android.dialog.internal.view.DialogViewStyler;
import com.dortatra.android.dialog.internal.widget.DialogDivider;
import com.dortatra.android.dialog.internal.widget.DialogImageView;
import com.dortatra.android.dialog.internal.widget.DialogProgressBar;
import com.dortatra.android.dialog.internal.widget.DialogTextView;
import com.dortatra.android.dialog.view.IDialogTitleView;

import java.util.ArrayList;
import java.util.List;

public class DialogTitleView extends LinearLayout implements IDialogTitleView
{
    /**
     * Helper that sorts the attribute list and applies a style resource to the content row.
     */
    private final DialogViewStyler STYLER = new DialogViewStyler();
    /**
     * Filled once in the constructor from the styleable array. onApplyStyle maps TypedArray
     * indices through the sorted form of this list, so the array passed to obtainStyledAttributes
     * and the one used for lookup must be the same.
     */
    protected final List<Integer> ATTRS = new ArrayList<Integer>();

    /**
     * When true and a custom view exists, that view sits in the row instead of the title text.
     */
    private boolean bDisplayShowCustomEnabled;

    private Context mContext;

    private DialogImageView mIcon;
    private DialogTextView mTitle;
    private DialogProgressBar mProgressBar;

    private View mCustomView;

    private ViewGroup mContentView;
    private DialogDivider mTitleDivider;

    /**
     * Last icon resource loaded, so setIcon(int) can skip reloading the same id.
     */
    private int mIconRes;
    /**
     * Last inflated custom layout id, so setCustomView(int) inflates only when the id changes.
     */
    private int mCustomViewRes;


    public DialogTitleView(Context context)
    {
        this(context, null);
    }

    public DialogTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.dialogTitleStyle);
    }

    /**
     * All child widgets are created before styles are read, because onParseStyleAttribute writes
     * into the icon, title, progress bar and divider. defStyleAttr reaches only
     * obtainStyledAttributes, not the superclass constructor.
     */
    public DialogTitleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs);

        final int[] STYLEABLE = R.styleable.Styleable_Widget_Title_Dialog;
        for(int attr : STYLEABLE)
        {
            ATTRS.add(attr);
        }

        // defaults
        bDisplayShowCustomEnabled = false;

        mContext = context;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setId(R.id.Dialog_View_Title);

        // Row order is icon at index 0, title at index 1, progress bar at index 2.
        // installCustomView depends on index 1 being the title slot.
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);

        DialogImageView icon = new DialogImageView(context);
        icon.setId(R.id.Dialog_ImageView_Icon);
        icon.setVisibility(GONE);
        mIcon = icon;
        contentView.addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final DialogTextView title = new DialogTextView(context, null, android.R.attr.textViewStyle);
        // Zero width with weight 1 lets the title take all the width the icon and progress bar
        // leave over.
        LinearLayout.LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1.0f;

        title.setId(R.id.Dialog_TextView_Title);
        mTitle = title;
        contentView.addView(mTitle, titleParams);

        final DialogProgressBar progressBar = new DialogProgressBar(context, null, android.R.attr.progressBarStyle);
        progressBar.setId(R.id.Dialog_ProgressBar_Title);
        progressBar.setVisibility(GONE);
        mProgressBar = progressBar;
        contentView.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mContentView = contentView;
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTitleDivider = new DialogDivider(context);
        addView(mTitleDivider, new LayoutParams(LayoutParams.WRAP_CONTENT, 0));

        // Converts 2 dp to pixels, and the cast truncates: density 1.5 gives 3.0, which becomes 3
        // px, while density 1.33 gives 2.66, which becomes 2 px.
        final float DEFAULT_DIVIDER_THICKNESS = mContext.getResources().getDisplayMetrics().density * 2.0f;
        mTitleDivider.setThickness((int) DEFAULT_DIVIDER_THICKNESS);

        if(mContext.getTheme() != null)
        {
            // Indices in the resulting TypedArray refer to positions in sortedAttrs, which is why
            // the same array is handed to onApplyStyle.
            int[] sortedAttrs = STYLER.sortListOfAttrsAsArray(ATTRS);
            TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, sortedAttrs, defStyleAttr, 0);
            if(typedArray != null)
            {
                onApplyStyle(typedArray, sortedAttrs);
                typedArray.recycle();
            }
        }
    }


    // swaps the title text view and the custom view at the title's position
    private void installCustomView(boolean bRemove)
    {
        // A non-null parent means the title is currently in the row, so the custom view is not.
        ViewParent parent = mTitle.getParent();
        // The swap happens only when the title is in the row and a custom view exists. Enabling
        // custom display with no custom view set leaves the title shown.
        if(bRemove && parent != null && mCustomView != null)
        {
            mContentView.removeView(mTitle);
            mContentView.addView(mCustomView, 1);
        }
        else if(!bRemove && parent == null)
        {
            // Runs only when the title is out of the row; the custom view is removed and the title
            // goes back to index 1.
            mContentView.removeView(mCustomView);
            mContentView.addView(mTitle, 1);
        }
    }
    private void setViewVisible(View view, boolean bVisible)
    {
        // Visibility only moves between VISIBLE and GONE. Hiding always uses GONE so the row
        // reflows, and an INVISIBLE view asked to hide stays INVISIBLE.
        switch(view.getVisibility())
        {
            case VISIBLE:
            {
                if(!bVisible)
                {
                    view.setVisibility(GONE);
                }
                break;
            }
            case INVISIBLE:
            case GONE:
            {
                if(bVisible)
                {
                    view.setVisibility(VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Gives a custom view the same zero width and weight 1 as the title, so it fills the same
     * slot.
     */
    protected LinearLayout.LayoutParams createCustomViewDefaultParams()
    {
        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        return(lp);
    }

    @Override
    public void dispatchApplyStyle(int resid)
    {
        // The content row gets the style first. The same style id is then read through the
        // attribute list so the children, icon and title update as well.
        STYLER.applyStyle(mContentView, resid);

        if(mContext != null)
        {
            if(mContext.getTheme() != null)
            {
                int[] sortedAttrs = STYLER.sortListOfAttrsAsArray(ATTRS);
                // This overload takes no AttributeSet and no default style, so only values from
                // resid and the theme are read.
                TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(resid, sortedAttrs);
                if(typedArray != null)
                {
                    onApplyStyle(typedArray, sortedAttrs);
                    typedArray.recycle();
                }
            }
        }
    }

    @Override
    public View getCustomView()
    {
        return(mCustomView);
    }

    @Override
    public Drawable getDivider()
    {
        return(mTitleDivider.getBackground());
    }

    @Override
    public int getDividerThickness()
    {
        return(mTitleDivider.getThickness());
    }

    @Override
    public Drawable getIcon()
    {
        return(mIcon.getDrawable());
    }

    @Override
    public CharSequence getTitle()
    {
        return(mTitle.getText());
    }

    @Override
    public boolean isProgressBarVisible()
    {
        return((mProgressBar.getVisibility() == VISIBLE));
    }

    @Override
    public boolean isVisible()
    {
        return((getVisibility() == VISIBLE));
    }

    protected void onApplyStyle(TypedArray typedArray, int[] sortedAttrs)
    {
        // getIndexCount covers only attributes that actually have values, so unset ones keep their
        // current state. If only title and icon are defined, the count is 2.
        for(int i = 0, count = typedArray.getIndexCount(); i < count; i++)
        {
            int index = typedArray.getIndex(i);
            // index is a position in the sorted array; an index of 3 selects sortedAttrs[3].
            int attr = sortedAttrs[index];
            onParseStyleAttribute(typedArray, index, attr);
        }
    }

    protected void onParseStyleAttribute(TypedArray typedArray, int index, int attr)
    {
        switch(attr)
        {
            case android.R.attr.icon:
            {
                // Yields 0 when the value is not a resource reference, and setIcon(0) then clears
                // and hides the icon.
                int iconRes = typedArray.getResourceId(index, 0);
                setIcon(iconRes);
                break;
            }
            case android.R.attr.progressBarStyle:
            {
                // The fallback style is used when the attribute holds no resource reference.
                int progressStyle = typedArray.getResourceId(index, R.style.Dialog_Widget_ProgressBar_Title);
                mProgressBar.dispatchApplyStyle(progressStyle);
                break;
            }
            case android.R.attr.textViewStyle:
            {
                int textStyle = typedArray.getResourceId(index, R.style.Dialog_Widget_TextView_Title);
                mTitle.dispatchApplyStyle(textStyle);
                break;
            }
            case android.R.attr.title:
            {
                // A resource reference goes through setTitle(int). A literal string goes through
                // setTitle(CharSequence), where null or empty hides the title.
                int id = typedArray.getResourceId(index, 0);
                if(id != 0)
                {
                    setTitle(id);
                }
                else
                {
                    String title = typedArray.getString(index);
                    setTitle(title);
                }
                break;
            }
            default:
            {
                // library attribute ids are not constant, so they cannot be switch cases
                if(attr == R.attr.dialogIconStyle)
                {
                    int iconStyle = typedArray.getResourceId(index, R.style.Dialog_Widget_Icon);
                    mIcon.dispatchApplyStyle(iconStyle);
                }
                else if(attr == R.attr.dialogDividerStyle)
                {
                    int dividerStyle = typedArray.getResourceId(index, R.style.Dialog_Widget_Divider_Title);
                    mTitleDivider.dispatchApplyStyle(dividerStyle);
                }
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        super.onRestoreInstanceState(state);
    }
    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Only the base view state is saved; the custom view, icon id and title are not kept here.
        return(super.onSaveInstanceState());
    }

    @Override
    public void setCustomView(int resid)
    {
        // Zero turns custom display off, which puts the title back, and clears the custom view.
        if(resid == 0)
        {
            setDisplayShowCustomEnabled(false);
            mCustomView = null;
            mCustomViewRes = 0;
        }
        else if(resid != mCustomViewRes)
        {
            // Inflating with a null root drops the root's layout_ attributes. setCustomView(View)
            // then supplies default params in their place.
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mCustomViewRes = resid;
            setCustomView(inflater.inflate(resid, null));
        }
    }

    @Override
    public void setCustomView(View view)
    {
        setCustomView(view, createCustomViewDefaultParams());
    }

    @Override
    public void setCustomView(View view, LinearLayout.LayoutParams lp)
    {
        // A custom view shown now gives its slot back to the title before it is replaced.
        installCustomView(false);
        mCustomView = view;

        // A null view just clears the reference; the title stays, because installCustomView(false)
        // has already restored it.
        if(mCustomView != null)
        {
            mCustomView.setLayoutParams(lp);
        }

        // With custom display off, the view is kept and swapped in later by
        // setDisplayShowCustomEnabled(true).
        if(bDisplayShowCustomEnabled)
        {
            installCustomView(true);
        }
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean bDisplayShowCustomEnabled)
    {
        // Repeated calls with the current value do nothing, so no extra swap runs.
        if(this.bDisplayShowCustomEnabled != bDisplayShowCustomEnabled)
        {
            this.bDisplayShowCustomEnabled = bDisplayShowCustomEnabled;
            installCustomView(bDisplayShowCustomEnabled);
        }
    }

    @Override
    public void setDivider(int resid)
    {
        mTitleDivider.setBackgroundResource(resid);
    }

    @Override
    public void setDivider(Drawable drawableDivider)
    {
        mTitleDivider.setBackgroundDrawable(drawableDivider);
    }

    @Override
    public void setDividerColor(int color)
    {
        mTitleDivider.setBackgroundColor(color);
    }

    @Override
    public void setDividerThickness(int thickness)
    {
        mTitleDivider.setThickness(thickness);
    }

    @Override
    public void setIcon(int resid)
    {
        // Resetting the cached id lets a later call with a real id load again.
        if(resid == 0)
        {
            mIconRes = 0;
            setIcon(null);
        }
        else if(resid != mIconRes)
        {
            Resources res = mContext.getResources();

            mIconRes = resid;
            setIcon(res.getDrawable(resid));
        }
    }

    @Override
    public void setIcon(Drawable drawableIcon)
    {
        mIcon.setImageDrawable(drawableIcon);
        // The icon is shown exactly when a drawable is set, and hidden for null.
        setIconVisible((drawableIcon != null));
    }

    @Override
    public void setIconVisible(boolean visible)
    {
        setViewVisible(mIcon, visible);
    }

    @Override
    public void setProgressBarColor(int color)
    {
        // Only the indeterminate drawable is tinted. MULTIPLY scales each channel by the color, so
        // a white drawable takes the color exactly.
        Drawable drawable = mProgressBar.getIndeterminateDrawable();
        if(drawable != null)
        {
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setProgressBarVisible(boolean visible)
    {
        setViewVisible(mProgressBar, visible);
    }

    @Override
    public void setTitle(int resid)
    {
        // Ids of zero or below count as no title: the text becomes null and the title is hidden.
        // Unlike the icon, no id is cached, so the text is reloaded on every call.
        mTitle.setText(resid > 0 ? mContext.getText(resid) : null);
        setTitleVisible((resid > 0));
    }

    @Override
    public void setTitle(CharSequence title)
    {
        mTitle.setText(title);
        // A null or empty title hides the text view rather than leaving an empty gap in the row.
        setTitleVisible((title != null && title.length() > 0));
    }

    @Override
    public void setTitleTypeface(Typeface typeface)
    {
        // A null typeface is ignored and the current one stays.
        if(typeface != null)
        {
            mTitle.setTypeface(typeface);
        }
    }

    @Override
    public void setTitleVisible(boolean bVisible)
    {
        setViewVisible(mTitle, bVisible);
    }
}
