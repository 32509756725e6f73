/*
 * Hosts a draggable slider above one or two content children and keeps an opened/closed flag in
 * step with drag and settle events from the base layout. After inflation, the last child becomes
 * the slider, and with three children the middle one starts hidden. The nested drag callback only
 * captures the slider, reports its moves and release to the base layout, and hands subclasses a
 * snapshot of the current child bounds. Subclasses supply the open and close logic. The opened
 * flag survives state saving through a parcelable that writes two integer flags.
 */
package com.dortatra.android.widget.sliding;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

import com.dortatra.android.widget.R;
import com.dortatra.android.widget.manage.ParallaxTransformer;

/**
 * Template class for Custom Sliding View Layout
 */
public abstract class SimpleSliderLayout extends BaseSliderLayout {
    View mFirstChildView;
    ParallaxTransformer mParallaxTransformer;
    View mSecondChildView;
    // Layout settings
    View mSliderView;
    int mSlidingDirection;
    boolean bSliderOpened;
    boolean bCloseSliderOnTap;

    public SimpleSliderLayout(Context context) {
        this(context, null);
    }

    public SimpleSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.sliderVerticalLayoutStyle);
    }

    /**
     * Defaults are assigned before the attributes are read, so each attribute lookup falls back to
     * the current value, and a missing theme or TypedArray leaves these defaults in place. Each
     * attribute found goes through its public setter.
     */
    public SimpleSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // slider settings
        this.mSlidingDirection = DEFAULT;
        this.bSliderOpened = false;
        this.bCloseSliderOnTap = true;
        // Fetch layout attributes
        if (context.getTheme() == null) {
            return;
        } else {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Styleable_Widget_SliderLayout, defStyle, 0);
            if (a == null) {
                return;
            } else {
                int count = a.getIndexCount();
                for (int index = 0; index < count; ++index) {
                    int attr = a.getIndex(index);
                    if (attr == R.styleable.Styleable_Widget_SliderLayout_slidingDirection) {
                        this.setSlidingDirection(a.getInteger(attr, this.mSlidingDirection));
                    } else if (attr == R.styleable.Styleable_Widget_SliderLayout_closeSliderOnTap) {
                        this.setCloseSliderOnTapEnabled(a.getBoolean(attr, this.isCloseSliderOnTapEnabled()));
                    } else if (attr == R.styleable.Styleable_Widget_SliderLayout_slidingEnabled) {
                        this.setSlidingEnabled(a.getBoolean(attr, this.isSlidingEnabled()));
                    }
                }
                a.recycle();
            }
        }
    }

    public abstract boolean closeSlider();

    /**
     * Status always returns to IDLE, but the flag and the base notification change only on a real
     * transition. A second close in a row therefore just resets the status.
     */
    @Override
    protected void dispatchSliderClosed(View sliderView) {
        this.updateSliderStatus(SliderStatus.IDLE);
        if (isSliderOpened()) {
            bSliderOpened = false;
            super.dispatchSliderClosed(sliderView);
        }
    }

    /**
     * Mirrors dispatchSliderClosed. A repeated open only resets the status, so listeners hear
     * about each opening once.
     */
    @Override
    protected void dispatchSliderOpened(View sliderView) {
        this.updateSliderStatus(SliderStatus.IDLE);
        if (!isSliderOpened()) {
            bSliderOpened = true;
            super.dispatchSliderOpened(sliderView);
        }
    }

    public ParallaxTransformer getParallaxTransformer() {
        return mParallaxTransformer;
    }

    public View getSliderView() {
        return mSliderView;
    }

    public int getSlidingDirection() {
        return mSlidingDirection;
    }

    /**
     * Builds a fresh snapshot of the current bounds on each call. With two children, SECOND_CHILD
     * stays an empty Rect of zeros. LAYOUT is set last, and the chain's return value is the
     * snapshot.
     */
    protected final ViewPositions getViewPositions() {
        final ViewPositions positions = new ViewPositions();
        positions.setUpSlider(mSliderView);
        positions.setUpFirstChild(mFirstChildView);
        if (mSecondChildView != null) {
            positions.setUpSecondChild(mSecondChildView);
        }
        return positions.setUpLayout(this);
    }

    public boolean isCloseSliderOnTapEnabled() {
        return bCloseSliderOnTap;
    }

    protected boolean isFirstChildVisible() {
        return mFirstChildView.getVisibility() == View.VISIBLE;
    }

    public abstract boolean isSlideable();

    public boolean isSliderOpened() {
        return bSliderOpened;
    }

    protected abstract boolean isSliderOutOfOrigin();

    /**
     * Float touch coordinates are truncated to whole pixels, so x = 10.7 is tested as 10.
     */
    protected final boolean isSliderTouched(float x, float y) {
        return DRAG_HELPER.isViewUnder(this.getSliderView(), (int) x, (int) y);
    }

    /**
     * When the slider is closed, false is returned and the back press is left to others. Otherwise
     * the press is handled only if closeSlider reports success.
     */
    @Override
    protected boolean onBackPressed() {
        return isSliderOpened() && closeSlider();
    }

    /**
     * Branches on the layout's current mSliderStatus, not on the passed status. Settling away from
     * the origin counts as opened, and settling back to it counts as closed.
     */
    @Override
    protected void onDragHelperSettlingFinished(SliderStatus status) {
        switch (mSliderStatus) {
            case ANIMATING_FROM_ORIGIN:
                dispatchSliderOpened(getSliderView());
                break;
            case ANIMATING_TO_ORIGIN:
                dispatchSliderClosed(getSliderView());
                break;
            case IDLE:
            default:
                break;
        }
    }

    /**
     * The slider is always the last child, so the default child drawing order paints it above the
     * others. Any count other than two or three fails inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int childCount = getChildCount();

        switch (childCount) {
            case 2:
                mFirstChildView = getChildAt(0);
                mSliderView = getChildAt(1);
                break;
            case 3: {
                mFirstChildView = getChildAt(0);
                mSecondChildView = getChildAt(1);
                mSliderView = getChildAt(2);

                if (mSecondChildView != null) {
                    // With three children, only the first content child is visible at start.
                    // setFirstChildViewVisible swaps between the two.
                    mSecondChildView.setVisibility(View.GONE);
                }
            }
            break;
            default:
                throw new InflateException("Slider layout must contain at least 2 and at most 3 child views.");
        }
    }

    /**
     * Only the slider is positioned here. It sits at the layout's top-left corner at its measured
     * size.
     */
    @Override
    protected void onLayout(final boolean changedSize, final int left, final int top, final int right, final int bottom) {
        // The bounds are in the parent's coordinates, the slider is laid out in this layout's own.
        mSliderView.layout(
                left - getLeft(),
                top - getTop(),
                left - getLeft() + mSliderView.getMeasuredWidth(),
                top - getTop() + mSliderView.getMeasuredHeight()
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures every child against the layout's own specs, so the slider's measured size used
        // in onLayout is ready.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A restored open state goes through dispatchSliderOpened, which sets the flag and notifies
     * listeners. Foreign states go straight to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            if (ss.sliderOpened) {
                this.dispatchSliderOpened(this.getSliderView());
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.sliderOpened = bSliderOpened;
        // Stored alongside the opened flag so both travel in the parcel.
        ss.sliderOutOfOrigin = this.isSliderOutOfOrigin();
        return ss;
    }

    public abstract boolean openSlider(int way);

    public void setCloseSliderOnTapEnabled(boolean bCloseSliderOnTap) {
        this.bCloseSliderOnTap = bCloseSliderOnTap;
    }

    /**
     * Showing the first child acts only if it is hidden, and then hides the second child. Hiding
     * it shows the second child if there is one, so at most one of the two is visible after either
     * branch.
     */
    protected void setFirstChildViewVisible(boolean visible) {
        if (visible && !isFirstChildVisible()) {
            mFirstChildView.setVisibility(View.VISIBLE);
            if (mSecondChildView != null) {
                mSecondChildView.setVisibility(View.GONE);
            }
        } else if (!visible) {
            if (mSecondChildView != null) {
                mSecondChildView.setVisibility(View.VISIBLE);
            }
            mFirstChildView.setVisibility(View.GONE);
        }
    }

    public void setParallaxTransformer(ParallaxTransformer transformer) {
        mParallaxTransformer = transformer;
    }

    public void setSlidingDirection(int slidingDirection) {
        this.mSlidingDirection = slidingDirection;
    }

    /**
     * Holds bounds for the layout, the slider and the content children as plain Rects, filled in
     * by the chained private setters.
     */
    protected static class ViewPositions {
        public final Rect LAYOUT;
        public final Rect SLIDER;
        public final Rect FIRST_CHILD;
        public final Rect SECOND_CHILD;

        protected ViewPositions() {
            LAYOUT = new Rect();
            SLIDER = new Rect();
            FIRST_CHILD = new Rect();
            SECOND_CHILD = new Rect();
        }

        /**
         * Copies the child's bounds in its parent's coordinates. The two setters below do the same
         * for their views.
         */
        private ViewPositions setUpFirstChild(View firstChild) {
            FIRST_CHILD.set(
                    firstChild.getLeft(),
                    firstChild.getTop(),
                    firstChild.getRight(),
                    firstChild.getBottom()
            );
            return this;
        }

        private ViewPositions setUpLayout(View layout) {
            // In the layout's own coordinates, as its children's bounds are.
            LAYOUT.set(
                    0,
                    0,
                    layout.getWidth(),
                    layout.getHeight()
            );
            return this;
        }

        private ViewPositions setUpSecondChild(View secondChild) {
            SECOND_CHILD.set(
                    secondChild.getLeft(),
                    secondChild.getTop(),
                    secondChild.getRight(),
                    secondChild.getBottom()
            );
            return this;
        }

        private ViewPositions setUpSlider(View slider) {
            SLIDER.set(
                    slider.getLeft(),
                    slider.getTop(),
                    slider.getRight(),
                    slider.getBottom()
            );
            return this;
        }
    }

    /**
     * Limits dragging to the slider view and turns the helper's callbacks into the base layout's
     * dispatch calls.
     */
    public class SimpleDragCallback extends ViewDragHelper.Callback {
        protected SimpleDragCallback() {
            super();
        }

        /**
         * Routes a release decision to the base layout's animated open or close toward the given
         * left and top.
         */
        protected void dispatchOpenSlider(boolean openSlider, final View dragView, final int left, final int top) {
            if (openSlider) {
                openSliderTo(dragView, left, top);
            } else {
                closeSliderTo(dragView, left, top);
            }
        }

        /**
         * Signals the start of a drag before the capture is accepted. Overriding this to return
         * false refuses the capture.
         */
        protected boolean onSliderCaptured(final View dragView) {
            dispatchSliderDragStarted(dragView);
            return true;
        }

        /**
         * Hook for subclasses to choose an open or close target from the release velocities and
         * the bounds snapshot. By default nothing happens, and the slider stays where it was
         * dropped.
         */
        protected void onSliderReleased(final View dragView, final float vX, final float vY, final ViewPositions positions) {
        }

        @Override
        public void onViewPositionChanged(final View changedView, final int left, final int top, final int dX, final int dY) {
            // Only movement of the slider triggers a redraw and the position callback, which takes
            // the deltas first and then the position.
            if (changedView.equals(mSliderView)) {
                invalidate();
                dispatchSliderPositionChanged(changedView, dX, dY, left, top);
            }
        }

        @Override
        public void onViewReleased(final View releasedChild, final float vX, final float vY) {
            // Releases of other views are ignored. Drag-stopped is sent before the hook, so
            // listeners see the drag end before any settle starts.
            if (releasedChild.equals(mSliderView)) {
                dispatchSliderDragStopped(mSliderView);
                onSliderReleased(mSliderView, vX, vY, getViewPositions());
            }
        }

        @Override
        public boolean tryCaptureView(final View dragView, final int pointerId) {
            // The equality test comes first, so onSliderCaptured, and with it the drag-started
            // event, runs only for the slider.
            return dragView.equals(mSliderView) && onSliderCaptured(mSliderView);
        }
    }

    protected static class SavedState extends View.BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public final SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public final SavedState[] newArray(final int size) {
                return new SavedState[size];
            }

        };

        public boolean sliderOpened = false;
        public boolean sliderOutOfOrigin = false;

        /**
         * Reads the flags in the order writeToParcel writes them, each stored as 1 for true and 0
         * for false. Changing one side's order without the other would swap them.
         */
        protected SavedState(final Parcel source) {
            super(source);
            this.sliderOpened = (source.readInt() == 1);
            this.sliderOutOfOrigin = (source.readInt() == 1);
        }

        protected SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // The superclass state goes first, so the parcel constructor's super call consumes it
            // before the two flags are read.
            super.writeToParcel(out, flags);
            out.writeInt(sliderOpened ? 1 : 0);
            out.writeInt(sliderOutOfOrigin ? 1 : 0);
        }
    }
}
