/*
 * A text view that shrinks slightly while pressed and returns to full size on release, doing
 * neither while selected.
 */
package sk.cyvera.thapir.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortatra.android.widget.AndroidTextView;

public class NavigationTextView extends AndroidTextView {

    private float viewWidth, viewHeight;

    public NavigationTextView(Context context) {
        super(context);
    }

    public NavigationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPressed() {
        if (!isSelected()) {
            // The X shrink is scaled by height over width so both sides lose the same pixels: a
            // 400 by 100 view shrinks by 0.00625 and 0.025, which is 2.5 px on each side.
            float rx = -(0.025f * (viewHeight / viewWidth));
            float ry = -0.025f;
            animate().scaleXBy(rx).scaleYBy(ry).setDuration(200).start();
        }
    }

    @Override
    protected void onReleased() {
        if (!isSelected()) {
            animate().scaleX(1).scaleY(1).setDuration(100).start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
