/*
 * Scroll view that, when already at the top, turns a downward drag into an elastic stretch of a
 * header view while a second view shifts at a slower parallax rate. onScrollChanged records the
 * scroll position, and onTouchEvent turns finger movement into a scale. applyStretch uses that
 * scale to move this view, scale the stretch view and shift the parallax view. On release an
 * ObjectAnimator drives the stretch property back to 1 through setStretch, and setStretchView and
 * setParallaxView must be called before any stretch runs.
 */
package sk.cyvera.thapir.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortatra.android.widget.AndroidScrollView;

import sk.cyvera.thapir.R;

@SuppressWarnings("unused")
public class EventScrollView extends AndroidScrollView {

    private static final String TAG = EventScrollView.class.getSimpleName();

    private final ObjectAnimator stretchAnimator;
    private final float touchSlop;
    private final float maxStretchDelta;
    private final int spacerHeight;
    private final float maxStretchScale;

    private boolean stretching;
    private boolean stretchEnabled;
    private float stretchScale;
    private float touchStartY;
    private float stretchOffset;

    private int scrollY;
    private float parallaxOffset;
    private View stretchView;
    private View parallaxView;

    public EventScrollView(Context context) {
        this(context, null);
    }

    public EventScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.scrollViewStyle);
    }

    public EventScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // The property name "stretch" makes the animator call setStretch with each animated value.
        stretchAnimator = new ObjectAnimator();
        stretchAnimator.setPropertyName("stretch");
        stretchAnimator.setTarget(this);

        stretching = false;
        stretchEnabled = true;
        stretchScale = 1f;
        parallaxOffset = 100f;

        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // Thresholds are in pixels: at density 2 the slop is 6 px and one move is capped at 12 px.
        touchSlop = 3 * density;
        maxStretchDelta = 6 * density;

        stretchAnimator.setDuration(context.getResources().getInteger(R.integer.Anim_Event_CollapseStretch_time));

        spacerHeight = res.getDimensionPixelSize(R.dimen.Event_View_Spacer_Cover_height);
        int coverHeightPx = res.getDimensionPixelSize(R.dimen.Event_Widget_ImageView_Cover_height);
        TypedArray abAttributes = context.getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.actionBarSize
        });
        int actionBarHeightPx = 0;
        if(abAttributes != null) {
            actionBarHeightPx = abAttributes.getDimensionPixelSize(0, 0);
            abAttributes.recycle();
        }
        // The largest scale is the cover height over the action bar plus the spacer; for example,
        // a 300 px cover, a 56 px bar and a 94 px spacer give 300 / 150 = 2.
        maxStretchScale = (float)coverHeightPx /
                (actionBarHeightPx + spacerHeight);

        // With the same numbers the offset is (188 - 94) / 4 = 23.5 px.
        parallaxOffset = ((spacerHeight*maxStretchScale - spacerHeight)/4f);
    }

    private void applyStretch(float scale) {

        // stretch is the part beyond rest. At scale 1 this view sits at 0 and the parallax view at
        // -parallaxOffset.
        float stretch = scale - 1f;
        setTranslationY(spacerHeight * stretch);
        stretchView.setScaleY(stretchScale = scale);
        // At scale 1.5 the parallax view sits at (1 - 0.5) * -parallaxOffset, half its resting
        // shift.
        parallaxView.setTranslationY((1f-stretch) * -parallaxOffset);
    }

    @Override
    protected void onScrollChanged(int curX, int curY, int oldX, int oldY) {
        super.onScrollChanged(curX, curY, oldX, oldY);
        // Kept for onTouchEvent, which only stretches at scroll position 0.
        scrollY = curY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!stretchEnabled)
            return super.onTouchEvent(event);

        float curY = event.getY();

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A stretch starts only at the top and only when a previous touch position is
                // known; 0 counts as unknown because up and cancel reset it to 0.
                if(scrollY == 0 && touchStartY != 0) {
                    if(!stretching && curY > touchStartY) {
                        stretching = true;
                        // The stretch resumes from the current scale in pixels; for example, a 94
                        // px spacer at scale 1 gives 94.
                        stretchOffset = Math.round(spacerHeight * stretchScale);
                    }
                    else if(stretching) {
                        float delta = curY - touchStartY;
                        float absDelta = Math.abs(delta);

                        // Small moves are halved and large ones clamped, so at density 2 a 4 px
                        // move counts as 2 and a 20 px move counts as 12.
                        if (absDelta <= touchSlop) {
                            delta /= 2;
                        }
                        else if (absDelta > maxStretchDelta) {
                            if (delta > 0)
                                delta = maxStretchDelta;
                            else
                                delta = -maxStretchDelta;
                        }

                        boolean cancelledStretch = false;
                        // Growth stops at maxStretchScale, but shrinking is always allowed.
                        if(delta != 0 && (stretchScale < maxStretchScale || delta < 0)) {
                            // For example, an offset of 94 plus a delta of 12 gives 106 / 94,
                            // about 1.13.
                            float scale = (stretchOffset += delta) / spacerHeight;
                            applyStretch(scale);
                            cancelledStretch = !(scale > 1f);
                        }

                        // Once the scale falls to 1 or below, the stretch ends and this view
                        // returns to 0, so the drag scrolls normally again.
                        if(cancelledStretch) {
                            stretching = false;
                            stretchScale = 1f;
                            setTranslationY(0f);
                        }
                    }
                }

                // Each move measures from the previous event, so delta is per event rather than
                // from touch down.
                touchStartY = curY;

                break;

            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running return animation, so the drag continues from the
                // current scale.
                if(stretchAnimator.isRunning())
                    stretchAnimator.cancel();
                touchStartY = curY;

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(stretching) {
                    stretching = false;
                    // Animates from wherever the drag left off back to rest.
                    stretchAnimator.setFloatValues(stretchScale, 1f);
                    stretchAnimator.start();
                }

                touchStartY = 0;

                break;
        }

        // While stretching, the event is consumed without reaching the base scroll view.
        return stretching || super.onTouchEvent(event);
    }

    public void setStretch(float scale) {
        applyStretch(scale);
    }

    public void setParallaxView(View v) {
        parallaxView = v;
        // Places the view at its rest shift, matching applyStretch at scale 1.
        parallaxView.setTranslationY(-parallaxOffset);
    }

    /**
     * Enables the stretching mode. Default value = true.
     */
    public void setStretchModeEnabled(boolean stretchEnabled) {
        this.stretchEnabled = stretchEnabled;
    }

    public void setStretchView(View view) {
        stretchView = view;
        stretchView.setPivotX(1);
    }
}
