/*
 * Declares the title row as paired getters and setters, most setters taking either a resource id
 * or a ready value. DialogSetUpManager fills it through setTitle and the resource-id setIcon from
 * the dialog options, then hides the whole row when the options give neither a title nor an icon.
 */
package com.dortatra.android.dialog.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The title row of a dialog: icon, title or custom view, progress bar, and a divider below.
 */
public interface IDialogTitleView extends IDialogView
{
    View getCustomView();
    Drawable getDivider();
    int getDividerThickness();
    Drawable getIcon();
    CharSequence getTitle();
    boolean isProgressBarVisible();
    void setCustomView(int resid);
    void setCustomView(View view);
    /**
     * The parameters are LinearLayout.LayoutParams, so the custom view is laid out by LinearLayout
     * rules.
     */
    void setCustomView(View view, LinearLayout.LayoutParams lp);
    void setDisplayShowCustomEnabled(boolean bDisplayShowCustomEnabled);
    void setDivider(int resid);
    void setDivider(Drawable drawableDivider);
    void setDividerColor(int color);
    void setDividerThickness(int thickness);
    void setIcon(int resid);
    void setIcon(Drawable drawableIcon);
    void setIconVisible(boolean visible);
    void setProgressBarColor(int color);
    void setProgressBarVisible(boolean visible);
    void setTitle(int resid);
    void setTitle(CharSequence title);
    void setTitleTypeface(Typeface typeface);
    void setTitleVisible(boolean bVisible);
}
