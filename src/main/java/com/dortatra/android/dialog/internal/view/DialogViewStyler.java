/*
 * Copies background, padding, size and margins from a style resource onto an existing view. The
 * attribute IDs sit in a sorted array, as obtainStyledAttributes needs, and each index the
 * TypedArray reports is mapped back to its ID through that same array. Values the style leaves out
 * keep the view's current ones.
 */
package com.dortatra.android.dialog.internal.view;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Applies the attributes every view has (background, padding, layout width and height, margins)
 * from a style resource, and sorts attribute ids as obtainStyledAttributes needs them. It never
 * sets a minimum size, which a DialogDivider refuses.
 */
public class DialogViewStyler
{
    /**
     * An attribute added here also needs a matching case in applyStyle, because getIndex returns
     * positions in this sorted array.
     */
    private static final int[] ATTRS = sort(new int[] { android.R.attr.background, android.R.attr.padding,
            android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
            android.R.attr.paddingBottom, android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom });
    
    private static int[] sort(int[] attrs)
    {
        // Sorts a copy, so the caller's array keeps its order.
        int[] sorted = attrs.clone();
        Arrays.sort(sorted);
        return sorted;
    }
    
    public void applyStyle(View view, int styleRes)
    {
        if (styleRes == 0 || view.getContext().getTheme() == null)
            return;
        
        final TypedArray a = view.getContext().getTheme().obtainStyledAttributes(styleRes, ATTRS);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margins are applied only when the current layout params support them; a view with no
        // params yet gets neither size nor margins.
        final ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams)params : null;
        // Padding is gathered here and set once at the end, starting from the view's current
        // values so that sides the style omits stay as they are.
        int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getPaddingRight(), bottom = view.getPaddingBottom();
        // getIndexCount covers only the attributes the style defines, so absent ones never reach
        // the switch.
        for (int i = 0, n = a.getIndexCount(); i < n; i++)
        {
            final int index = a.getIndex(i);
            switch (ATTRS[index])
            {
                case android.R.attr.background:
                    // A reference such as a drawable or color resource is set as a resource; a
                    // literal color has no resource ID and is set as a color.
                    final int res = a.getResourceId(index, 0);
                    if (res != 0)
                        view.setBackgroundResource(res);
                    else
                        view.setBackgroundColor(a.getColor(index, 0));
                    break;
                case android.R.attr.padding:
                    // The shorthand sets all four sides; if paddingTop of 8px is handled after a
                    // padding of 4px, the result is 4, 8, 4, 4.
                    left = top = right = bottom = a.getDimensionPixelSize(index, 0);
                    break;
                case android.R.attr.paddingLeft:
                    left = a.getDimensionPixelSize(index, left);
                    break;
                case android.R.attr.paddingTop:
                    top = a.getDimensionPixelSize(index, top);
                    break;
                case android.R.attr.paddingRight:
                    right = a.getDimensionPixelSize(index, right);
                    break;
                case android.R.attr.paddingBottom:
                    bottom = a.getDimensionPixelSize(index, bottom);
                    break;
                case android.R.attr.layout_width:
                    // getLayoutDimension accepts match_parent and wrap_content as well as sizes;
                    // without params the value is dropped.
                    if (params != null)
                        params.width = a.getLayoutDimension(index, params.width);
                    break;
                case android.R.attr.layout_height:
                    if (params != null)
                        params.height = a.getLayoutDimension(index, params.height);
                    break;
                case android.R.attr.layout_margin:
                    if (margins != null)
                    {
                        final int margin = a.getDimensionPixelSize(index, 0);
                        margins.setMargins(margin, margin, margin, margin);
                    }
                    break;
                case android.R.attr.layout_marginLeft:
                    if (margins != null)
                        margins.leftMargin = a.getDimensionPixelSize(index, margins.leftMargin);
                    break;
                case android.R.attr.layout_marginTop:
                    if (margins != null)
                        margins.topMargin = a.getDimensionPixelSize(index, margins.topMargin);
                    break;
                case android.R.attr.layout_marginRight:
                    if (margins != null)
                        margins.rightMargin = a.getDimensionPixelSize(index, margins.rightMargin);
                    break;
                case android.R.attr.layout_marginBottom:
                    if (margins != null)
                        margins.bottomMargin = a.getDimensionPixelSize(index, margins.bottomMargin);
                    break;
            }
        }
        a.recycle();
        
        // Runs even when the style had no padding, then with the unchanged values.
        view.setPadding(left, top, right, bottom);
        // Setting the params back makes the view pick up the changed size and margins.
        if (params != null)
            view.setLayoutParams(params);
    }
    /**
     * For callers that build their own attribute lists; both helpers return a new sorted array.
     */
    public int[] sortArrayOfAttrs(int[] attrs)
    {
        return sort(attrs);
    }
    public int[] sortListOfAttrsAsArray(List<Integer> attrs)
    {
        final int[] array = new int[attrs.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = attrs.get(i);
        return sort(array);
    }
}
