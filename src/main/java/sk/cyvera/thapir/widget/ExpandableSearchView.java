/*
 * Thin subclass of the library's ActionSearchView, distinct from the local class of that name,
 * adding only the three standard view constructors.
 */
package sk.cyvera.thapir.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableSearchView extends com.dortatra.android.widget.feature.ActionSearchView {



    public ExpandableSearchView(Context context) {
        super(context);
    }

    public ExpandableSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
