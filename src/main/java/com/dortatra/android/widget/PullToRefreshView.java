package com.dortatra.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortatra.android.widget.graphics.drawable.IndeterminateProgressDrawable;
import com.dortatra.android.widget.graphics.drawable.ProgressDrawable;
import com.dortatra.android.widget.manage.PullController;

/**
 * {@code PullToRefreshView} is a widget which can be inserted into an {@link android.app.ActionBar}
 * as its custom view. It listens to pull events of a {@link PullController} and draws a pull
 * progress bar at its bottom while pulling, and an indeterminate progress bar while refreshing.
 * <p>
 *     When the pull progress reaches its end, the view switches into the refreshing state and
 *     notifies {@link PullToRefreshCallback#onStartRefresh(PullToRefreshView)}. When the refresh
 *     finished, you should call {@link PullToRefreshView#dispatchRefreshFinished()} to stop the
 *     indeterminate progress.
 * </p>
 * <h2>XML attributes reference</h2>
 * <table>
 *     <colgroup>
 *          <col class="column_1">
 *          <col class="column_2">
 *          <col class="column_3">
 *          <col class="column_4">
 *     </colgroup>
 *     <tr>
 *         <th>Attribute name</th>
 *         <th>Format</th>
 *         <th>Description</th>
 *         <th>Remark</th>
 *     </tr>
 *     <tr>
 *         <td>android:indeterminateDrawable</td>
 *         <td>color</td>
 *         <td>single color of the indeterminate progress</td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td>android:progressDrawable</td>
 *         <td>color or drawable reference</td>
 *         <td>color or drawable of the pull progress</td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td>upTransitionDuration</td>
 *         <td>integer</td>
 *         <td>
 *             duration of animator to make the view slide up out of the action bar
 *         </td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td>downTransitionDuration</td>
 *         <td>integer</td>
 *         <td>
 *             duration of animator to make the view slide down into the action bar
 *         </td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td>progressThickness</td>
 *         <td>dimension</td>
 *         <td>thickness of view to draw progress</td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td>progressMode</td>
 *         <td>single or split</td>
 *         <td>default progress mode, default value is SPLIT</td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td>indeterminateColors</td>
 *         <td>integer array</td>
 *         <td>colors of indeterminate progress to set</td>
 *         <td>if sets this, android:indeterminateDrawable will not work</td>
 *     </tr>
 *     <tr>
 *         <td>indeterminateBlockWidth</td>
 *         <td>float</td>
 *         <td>progress block fraction to set</td>
 *         <td>default value is 0.5F</td>
 *     </tr>
 *     <tr>
 *         <td>indeterminateSpeed</td>
 *         <td>float</td>
 *         <td>progress speed (dp/s)</td>
 *         <td>default value is 100.0f</td>
 *     </tr>
 * </table>
 */
public class PullToRefreshView extends AndroidFrameLayout implements PullController.OnPullListener {

    /**
     * The constant of slide up transition delay time (in millis)
     */
    private static final int SLIDE_UP_TRANSITION_DELAY = 150;

    /**
     * The constant of slide up transition duration time (in millis)
     */
    private static final int SLIDE_UP_TRANSITION_DURATION = 150;

    /**
     * The constant of slide down transition duration time (in millis)
     */
    private static final int SLIDE_DOWN_TRANSITION_DURATION = 200;

    /**
     * This is one shared rectangle, rebuilt in place by updateProgressBarRect and returned to
     * callers. Callers must use it right away and not modify it.
     */
    private final Rect PROGRESS_BAR_RECT = new Rect();

    /**
     * Interface definition for a callback to be invoked when the {@code PullToRefreshView} is
     * inserted into or removed from an {@link ActionBar}.
     */
    public static interface ActionBarCallback {

        /**
         * Called before the {@code PullToRefreshView} is set as custom view of {@code actionBar}.
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} will attached to
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        void onInsertIntoActionBar(ActionBar actionBar, PullToRefreshView pullToRefreshView);

        /**
         * Called after the {@code PullToRefreshView} was set as custom view of {@code actionBar},
         * only if the insertion is animated.
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} has been attached to
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        void onInsertedIntoActionBar(ActionBar actionBar, PullToRefreshView pullToRefreshView);

        /**
         * Called when an animated removal from {@code actionBar} is requested. Implementations
         * should call {@link PullToRefreshView#dispatchRemovedFromActionBar(ActionBar)} to
         * complete the removal.
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} will remove from
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        void onRemoveFromActionBar(ActionBar actionBar, PullToRefreshView pullToRefreshView);

        /**
         * Called after the {@code PullToRefreshView} was removed as custom view of
         * {@code actionBar}.
         *
         * @param actionBar the action bar
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        void onRemovedFromActionBar(ActionBar actionBar, PullToRefreshView pullToRefreshView);
    }

    /**
     * The enum of progress view to show
     */
    public static enum ProgressMode {

        /**
         * Progress grows from the left to the right
         */
        SINGLE,

        /**
         * Progress grows from the center to both sides
         */
        SPLIT
    }

    /**
     * {@link PullToRefreshView}'s status enumeration definition.
     */
    enum State {
        /**
         * No pull and no refresh in progress
         */
        IDLE,

        /**
         * A pull of the {@link PullController} is in progress
         */
        PULLING,

        /**
         * A refresh is running
         */
        REFRESHING
    }

    /**
     * This is a simple {@code ActionBarCallback} implementation, if you want to custom show/hide
     * action bar out of the refresh event, you should consider override this class's methods.
     *
     * @see PullToRefreshView.ActionBarCallback
     */
    public static class SimpleActionBarCallback implements ActionBarCallback {

        /**
         * Hides the title and home items of the action bar
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} will attached to
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        @Override
        public void onInsertIntoActionBar(ActionBar actionBar,
                PullToRefreshView pullToRefreshView) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        /**
         * Slides the view down from above its own height to a y translation of {@code 0.0F}
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} has been attached to
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        @Override
        public void onInsertedIntoActionBar(ActionBar actionBar,
                PullToRefreshView pullToRefreshView) {
            // Make the pull to refresh view slid down to action bar
            int height = pullToRefreshView.getHeight();
            // Before the first layout getHeight() is 0. The measured height then comes from the
            // pre-measure in insertIntoActionBar, for example 56 px, giving a start translation of
            // -56 that animates to 0.
            pullToRefreshView.setTranslationY(-(height <= 0 ? pullToRefreshView.getMeasuredHeight() : height));
            pullToRefreshView.animate()
                    .translationY(0F)
                    .setDuration(pullToRefreshView.mSlideDownTransitionDuration)
                    .setStartDelay(0L)
                    .setListener(null)
                    .start();
        }

        /**
         * Start an animate to make the whole view slide up out of the action bar, and after
         * then, fires {@link PullToRefreshView#dispatchRemovedFromActionBar(ActionBar)}
         * on
         * {@link android.animation.Animator.AnimatorListener#onAnimationEnd(android.animation.Animator)}.
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} will remove from
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        @Override
        public void onRemoveFromActionBar(ActionBar actionBar, PullToRefreshView pullToRefreshView) {
            // The slide-up uses the single shared listener, now bound to this action bar.
            // onAnimationEnd also runs after a cancel, so the removal completes even when the
            // animation is cancelled.
            pullToRefreshView.animate()
                    .translationY(-pullToRefreshView.getHeight())
                    .setDuration(pullToRefreshView.mSlideUpTransitionDuration)
                    .setStartDelay(pullToRefreshView.mSlideUpTransitionDelay)
                    .setListener(pullToRefreshView.ACTION_BAR_TRANSITION_LISTENER.attachActionBar(actionBar))
                    .start();
        }

        /**
         * Shows the title and home items of the action bar again
         *
         * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} will remove from
         * @param pullToRefreshView the pull to refresh view instance itself
         */
        @Override
        public void onRemovedFromActionBar(ActionBar actionBar, PullToRefreshView pullToRefreshView) {
            // Sets all three options to true, not back to their values before insertion.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * For internal use to remove the {@code ActionBar} content view properly
     */
    private class ActionBarTransitionListener extends AnimatorListenerAdapter {

        // The action bar to remove this view from when the animation ends
        ActionBar actionBar;

        /**
         * Returns itself so it can be passed straight to setListener.
         */
        ActionBarTransitionListener attachActionBar(ActionBar actionBar) {
            this.actionBar = actionBar;
            return this;
        }

        void detachActionBar() {
            this.actionBar = null;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After detachActionBar, a late end callback from an earlier animation does nothing.
            if (actionBar != null) {
                dispatchRemovedFromActionBar(actionBar);
            }
        }
    }

    /**
     * One listener per view, shared by all slide-up animations.
     */
    private final ActionBarTransitionListener ACTION_BAR_TRANSITION_LISTENER
            = new ActionBarTransitionListener();

    /**
     * Interface definition for a callback to be invoked when the pull progress changed
     */
    public static interface ProgressCallback {

        /**
         * Notify the end-user when the progress of {@code pullToRefreshView} was changed
         *
         * <p class="note" >
         *     This callback is dispatched only when the view is attached to a window and the
         *     current state is {@link State#PULLING}.
         * </p>
         *
         * @param pullToRefreshView the pull-to-refresh view instance
         * @param progress the latest progress to set
         */
        void onProgressChanged(PullToRefreshView pullToRefreshView, float progress);
    }

    /**
     * Interface definition for a callback to be invoked when a {@link PullToRefreshView}
     * status is changed. These callbacks will be triggered by {@link PullController}
     * sequences calling from {@link PullController.OnPullListener}.
     * @see PullToRefreshView#onPullStarted(PullController.Pull)
     * @see PullToRefreshView#onPull(PullController.Pull, float)
     * @see PullToRefreshView#onPullCollapsed()
     *
     * @see PullToRefreshView#setPullToRefreshCallback(PullToRefreshView.PullToRefreshCallback)
     */
    public static interface PullToRefreshCallback {

        /**
         * Called as soon as a pull of {@link PullController} started
         *
         * @param pullToRefreshView the pull-to-refresh view instance
         */
        void onPullStarted(PullToRefreshView pullToRefreshView);

        /**
         * Called as soon as the latest pull was collapsed.
         *
         * @param pullToRefreshView the pull-to-refresh view instance
         */
        void onPullCollapsed(PullToRefreshView pullToRefreshView);

        /**
         * Called as soon as a pull of {@link PullController} reached its end and the refresh
         * should start
         *
         * @param pullToRefreshView the pull-to-refresh view instance
         */
        void onStartRefresh(PullToRefreshView pullToRefreshView);
    }

    // Callbacks
    private PullToRefreshCallback lCallback;
    private ProgressCallback lProgressCallback;

    private Context mContext;
    private Resources mResources;

    // The thickness of progress bar
    private int mProgressThickness;

    // The color for pull progress drawable, used to check whether should build
    // the inner progress
    private int mPullProgressColor;

    // The resource id for pull progress drawable if exists
    private int mPullProgressRes;

    // Actual drawable for pull progress drawable
    private ProgressDrawable mPullProgress;
    private IndeterminateProgressDrawable mIndeterminateProgress;

    // The progress calculate by the fraction
    private float mProgress;
    private ProgressMode mProgressMode;

    // The current state of the view
    private State mState;

    // The action bar size from the theme, used to measure the view before insertion
    private int mActionBarSize;

    // Action bar callback instance used to manage
    // the inner calls
    private ActionBarCallback mActionBarCallback;

    // The title text view
    private TextView mTitleView;

    // The custom view to use
    private View mCustomView;

    // Flag to mark the attached state of the view
    private boolean bAttachedToWindow;

    // Flag to mark the laid out state of the view
    private boolean bLayouted;

    // Flag to mark whether the progress rectangle needs to be rebuilt
    private boolean bUpdateRect;

    // The parameter passed to Animator#setDuration() when sliding up
    int mSlideUpTransitionDuration;

    // The parameter passed to Animator#setDuration() when sliding down
    int mSlideDownTransitionDuration;

    // The parameter passed to Animator#setStartDelay() when sliding up
    int mSlideUpTransitionDelay;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pullToRefreshViewStyle);
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both drawables must exist before the setters below run, since those setters call into
        // them.
        mPullProgress = new ProgressDrawable();
        mIndeterminateProgress = new IndeterminateProgressDrawable();

        mProgressMode = ProgressMode.SPLIT;

        mState = State.IDLE;

        // -1 marks that no pull color or resource has been set yet.
        mPullProgressColor = -1;
        mPullProgressRes = -1;

        mActionBarSize = 0;
        mSlideUpTransitionDelay = SLIDE_UP_TRANSITION_DELAY;
        mSlideUpTransitionDuration = SLIDE_UP_TRANSITION_DURATION;
        mSlideDownTransitionDuration = SLIDE_DOWN_TRANSITION_DURATION;

        mActionBarCallback = new SimpleActionBarCallback();

        bAttachedToWindow = false;
        bLayouted = false;
        // True so that the first layout builds the progress rectangle.
        bUpdateRect = true;

        mContext = context;
        mResources = context.getResources();

        mTitleView = new TextView(context, null, R.attr.pullToRefreshTitleTextStyle);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, lp);
        // The progress bars are drawn in onDraw, which a FrameLayout skips unless told otherwise.
        setWillNotDraw(false);

        // Match-parent params so the view fills the action bar when set as its custom view.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The default is 4 dp, for example 8 px at density 2.0. It is set before the attributes
        // are read so that progress_thickness overrides it. The view is not attached yet, so no
        // redraw happens.
        setProgressThickness((int) (4.0f * mResources.getDisplayMetrics().density));
        // Resets mProgress to 0.0 through the IDLE branch.
        switchState(State.IDLE);

        Resources.Theme theme = context.getTheme();

        if (theme != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.Styleable_Widget_PullToRefreshView, defStyle, 0);

            if (a != null) {
                int count = a.getIndexCount();

                for (int i = 0, id; i < count; ++i) {
                    id = a.getIndex(i);

                    if (id == R.styleable.Styleable_Widget_PullToRefreshView_progressMode) {
                        // The attribute value is used as an index into ProgressMode.values(), so
                        // it must be 0 (SINGLE) or 1 (SPLIT).
                        setProgressMode(ProgressMode.values()[
                                a.getInteger(id, mProgressMode.ordinal())]);
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_progressThickness) {
                        setProgressThickness(a.getDimensionPixelSize(id, mProgressThickness));
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_android_progressDrawable) {
                        // A drawable reference is loaded as a drawable. Otherwise the value is
                        // read as a plain color.
                        int resId = a.getResourceId(id, -1);
                        if (resId != -1) {
                            setPullProgressDrawable(resId);
                        } else {
                            setPullProgressColor(a.getColor(id, mPullProgressColor));
                        }
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_android_indeterminateDrawable) {
                        int resId = a.getResourceId(id, -1);
                        // A plain color or a color resource is used. Other references are skipped.
                        if (resId == -1 || "color".equals(mResources.getResourceTypeName(resId))) {
                            mIndeterminateProgress.setSingleColor(a.getColor(id, 0));
                        }
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_indeterminateColors) {
                        int resId = a.getResourceId(id, -1);
                        if (resId != -1) {
                            setIndeterminateProgressColors(mResources.getIntArray(resId));
                        }
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_indeterminateBlockWidth) {
                        mIndeterminateProgress.setProgressBlockWidthFraction(
                                a.getFloat(id, IndeterminateProgressDrawable.PROGRESS_BLOCK_WIDTH_FRACTION));
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_indeterminateSpeed) {
                        // The speed is given in dp/s and converted to px/s. For example, 100 dp/s
                        // at density 3.0 gives 300 px/s.
                        mIndeterminateProgress.setProgressSpeed(
                                a.getFloat(id, IndeterminateProgressDrawable.PROGRESS_SPEED)
                                        * mResources.getDisplayMetrics().density);
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_upTransitionDuration) {
                        mSlideUpTransitionDuration = a.getInteger(id, mSlideUpTransitionDuration);
                    } else if (id == R.styleable.Styleable_Widget_PullToRefreshView_downTransitionDuration) {
                        mSlideDownTransitionDuration = a.getInteger(id, mSlideDownTransitionDuration);
                    }
                }

                // Recycled before the variable is reused for the second lookup.
                a.recycle();

                a = theme.obtainStyledAttributes(new int[]{
                        android.R.attr.actionBarSize
                });

                if (a != null) {
                    // Used only to pre-measure the view before an animated insertion.
                    mActionBarSize = a.getDimensionPixelSize(0, mActionBarSize);
                    a.recycle();
                }
            }
        }

        // Lets the indeterminate drawable request redraws of this view. Those requests are
        // accepted only because verifyDrawable recognises it.
        mIndeterminateProgress.setCallback(this);
    }

    private Drawable createDrawableFromColorDrawable(ColorDrawable drawable) {
        // Constructor one 1x1 bitmap
        Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return new BitmapDrawable(mResources, bmp);
    }

    private void dispatchProgressChanged(float progress) {
        if (lProgressCallback != null) {
            lProgressCallback.onProgressChanged(this, progress);
        }
    }

    private void dispatchPullCollapsed() {
        if (lCallback != null) {
            lCallback.onPullCollapsed(this);
        }
    }

    private void dispatchPullStarted() {
        if (lCallback != null) {
            lCallback.onPullStarted(this);
        }
    }

    private void dispatchStartRefresh() {
        if (lCallback != null) {
            lCallback.onStartRefresh(this);
        }
    }

    private void enterIndeterminateMode() {
        switchState(State.REFRESHING);
        // stopImmediate is called before start, so start always begins from a stopped drawable.
        mIndeterminateProgress.stopImmediate();
        mIndeterminateProgress.start();
    }

    private void exitIndeterminateMode() {
        switchState(State.IDLE);
        mIndeterminateProgress.stop();
    }

    private void invalidateProgress() {
        // While detached, nothing is drawn or reported. setProgress still updates mProgress.
        if (bAttachedToWindow) {

            // Update the pull progress only if state is pulling
            switch (mState) {
                // Only while pulling is the value pushed to the pull drawable and to the
                // ProgressCallback. In other states the bar is just redrawn.
                case PULLING:
                    mPullProgress.setProgress(mProgress);
                    dispatchProgressChanged(mProgress);
                    break;

                default:
                    break;
            }

            // Only the bar area is redrawn. The rectangle is rebuilt first if it was marked
            // outdated, but the direction is left unchanged.
            invalidate(updateProgressBarRect(false));

        }
    }

    private void removeFromActionBarInner(ActionBar actionBar) {
        if (actionBar != null) {

            // Remove from action bar
            actionBar.setCustomView(null);
            actionBar.setDisplayShowCustomEnabled(false);

            if (mActionBarCallback != null) {
                mActionBarCallback.onRemovedFromActionBar(actionBar, PullToRefreshView.this);
            }
        }

        // Detaching is always done, even for a null action bar, so the shared listener never holds
        // on to an action bar after a removal.
        ACTION_BAR_TRANSITION_LISTENER.detachActionBar();
    }

    private boolean setProgressInner(float progress) {
        boolean bProdRefresh = false;

        // An equal value changes nothing. While refreshing, mProgress is 1.0, so repeated pulls at
        // 1.0 never trigger a second refresh.
        if (progress != mProgress) {
            // Reaching 1.0 or more does not store the value. It switches to REFRESHING, which pins
            // mProgress at 1.0. The true result lets onPull collapse the pull and fire
            // onStartRefresh. setProgress ignores the result, so reaching 1.0 through it starts
            // the indeterminate progress without onStartRefresh.
            bProdRefresh = progress >= 1.0f;

            if (bProdRefresh) {
                enterIndeterminateMode();
            } else {
                mProgress = progress;
                invalidateProgress();
            }
        }

        return bProdRefresh;
    }

    /**
     * PULLING leaves mProgress as it is. REFRESHING and IDLE pin it to 1.0 and 0.0.
     */
    private void switchState(State newState) {
        mState = newState;

        switch (mState) {
            case REFRESHING:
                mProgress = 1.0f;
                break;

            case IDLE:
                mProgress = 0.0f;
                break;

            default:
                break;
        }
    }

    /**
     * Before the first layout, this returns the rectangle unchanged (initially empty).
     * forceRefresh also re-applies the direction for mProgressMode. Without it, only the bounds
     * are rebuilt.
     */
    private Rect updateProgressBarRect(boolean forceRefresh) {

        // Rebuild the progress rectangle at the bottom of the view only after layout
        // and when it was marked as outdated
        if (bLayouted && bUpdateRect) {
            int h = getHeight();

            // The bar spans the full width along the bottom edge, in the view's own coordinates.
            // For example, height 56 and thickness 8 give top 48 and bottom 56.
            PROGRESS_BAR_RECT.set(0, h - mProgressThickness, getWidth(), h);
            mPullProgress.setBounds(PROGRESS_BAR_RECT);
            mIndeterminateProgress.setBounds(PROGRESS_BAR_RECT);

            if (forceRefresh) {
                switch (mProgressMode) {
                    case SINGLE:
                        mPullProgress.setProgressDirection(
                                ProgressDrawable.ProgressDirection.TO_RIGHT);
                        mIndeterminateProgress.setProgressDirection(
                                ProgressDrawable.ProgressDirection.TO_RIGHT);
                        break;

                    case SPLIT:
                        mPullProgress.setProgressDirection(
                                ProgressDrawable.ProgressDirection.FROM_CENTER);
                        mIndeterminateProgress.setProgressDirection(
                                ProgressDrawable.ProgressDirection.FROM_CENTER);
                        break;

                    default:
                        break;
                }
            }

            // Later calls reuse the rectangle until onLayout, setProgressThickness or
            // setProgressMode marks it outdated again.
            bUpdateRect = false;
        }

        return PROGRESS_BAR_RECT;
    }

    public void dispatchRefreshFinished() {
        // Switching to IDLE resets mProgress to 0, and onDraw draws no bar in IDLE. The invalidate
        // then clears the indeterminate bar.
        exitIndeterminateMode();
        invalidateProgress();
    }

    /**
     * Removes this view from the custom view of {@code actionBar} immediately and notifies
     * {@link PullToRefreshView.ActionBarCallback#onRemovedFromActionBar(android.app.ActionBar, PullToRefreshView)}.
     *
     * @param actionBar the {@link android.app.ActionBar} which the {@link PullToRefreshView}
     *                            has attached to
     */
    public void dispatchRemovedFromActionBar(ActionBar actionBar) {
        removeFromActionBarInner(actionBar);
    }

    /**
     * Used to get the current action bar callback to update, change.
     *
     * @return The action bar callback bound to the pull-to-refresh view
     * @see PullToRefreshView#setActionBarCallback(PullToRefreshView.ActionBarCallback)
     */
    public ActionBarCallback getActionBarCallback() {
        return mActionBarCallback;
    }

    /**
     * Used to get the current custom view, set by {@link PullToRefreshView#setCustomView(View)}
     * before.
     *
     * @return the hosted custom view
     * @see #setCustomView(View)
     * @see #setCustomView(int)
     */
    public View getCustomView() {
        return mCustomView;
    }

    /**
     * Use to get the current indeterminate progress colors.
     *
     * @return the progress colors to fill the indeterminate progress rectangle
     * @see #setIndeterminateProgressColors(int[])
     */
    public int[] getIndeterminateProgressColors() {
        return mIndeterminateProgress.getColors();
    }

    /**
     * Used to get the current progress fraction
     *
     * @return the current progress as {@code float} value
     *
     * @see #setProgress(float)
     */
    public float getProgress() {
        // This is 1.0 while refreshing and 0.0 when idle.
        return mProgress;
    }

    /**
     * Returns current view's progress display mode
     *
     * @return current progress display mode
     * @see ProgressMode
     * @see #setProgressMode(PullToRefreshView.ProgressMode)
     */
    public ProgressMode getProgressMode() {
        return mProgressMode;
    }

    /**
     * Used to get current progress's thickness
     *
     * @return the thickness of progress to show
     *
     * @see #setProgressThickness(int)
     */
    public int getProgressThickness() {
        return mProgressThickness;
    }

    /**
     * Used to get the current duration value which the {@code PullToRefreshView} begin to slide down
     * to enter the action bar
     *
     * @return current action in duration
     * @see #setSlideDownTransitionDuration(int)
     */
    public int getSlideDownTransitionDuration() {
        return mSlideDownTransitionDuration;
    }

    /**
     * Used to get the current delay time of {@code PullToRefreshView} slide up out of the action bar
     *
     * @return current delay before the view slides up
     * @see #setSlideUpTransitionDelay(int)
     */
    public int getSlideUpTransitionDelay() {
        return mSlideUpTransitionDelay;
    }

    /**
     * Used to get the current duration value which the {@code PullToRefreshView} slide up
     * to removed off action bar
     *
     * @return current action out duration
     * @see #setSlideUpTransitionDuration(int)
     */
    public int getSlideUpTransitionDuration() {
        return mSlideUpTransitionDuration;
    }

    /**
     * Same as {@link PullToRefreshView#insertIntoActionBar(ActionBar, boolean)} with second
     * parameter TRUE.
     *
     * @see PullToRefreshView#insertIntoActionBar(ActionBar, boolean)
     *
     * @param actionBar the {@link ActionBar} which will perform show up event.
     */
    public void insertIntoActionBar(ActionBar actionBar) {
        insertIntoActionBar(actionBar, true);
    }

    /**
     * Perform an {@link ActionBar#setCustomView(View)} action to show up the pull-to-refresh view
     * in the action bar.
     *
     * @param actionBar the {@link ActionBar} which will perform show up event
     * @param animates whether animates the view into the action bar
     *
     * @see ActionBarCallback#onInsertIntoActionBar(android.app.ActionBar, PullToRefreshView)
     * @see ActionBarCallback#onInsertedIntoActionBar(android.app.ActionBar, PullToRefreshView)
     */
    public void insertIntoActionBar(ActionBar actionBar, boolean animates) {
        if (actionBar != null) {

            if (mActionBarCallback != null) {
                // Runs before setCustomView, so the callback can change display options before the
                // view is shown.
                mActionBarCallback.onInsertIntoActionBar(actionBar,
                        PullToRefreshView.this);
            }

            actionBar.setCustomView(this);
            actionBar.setDisplayShowCustomEnabled(true);

            if (animates) {
                if (mActionBarCallback != null) {

                    // Not laid out yet, so measure with the action bar height
                    // to have a size to animate from
                    if (getHeight() == 0) {
                        // Width is unspecified and height is exactly mActionBarSize, so
                        // getMeasuredHeight returns the action bar size. This happens only for
                        // animated insertion with a callback set, and mActionBarSize stays 0 if
                        // the theme does not define actionBarSize.
                        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                MeasureSpec.makeMeasureSpec(mActionBarSize,
                                        MeasureSpec.EXACTLY));
                    }

                    // Runs only for animated insertion. A plain insertion fires only
                    // onInsertIntoActionBar.
                    mActionBarCallback.onInsertedIntoActionBar(actionBar, PullToRefreshView.this);
                }
            }

        }
    }

    /**
     * Used to indicate whether the view staying in the pulling stage
     *
     * @return whether in pulling
     */
    public boolean isPullInProgress() {
        return mState == State.PULLING;
    }

    /**
     * Used to indicate whether the view staying in refreshing stage now.
     *
     * @return whether a refresh is running
     */
    public boolean isRefreshRunning() {
        return mState == State.REFRESHING;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bAttachedToWindow = false;

        // The animation is stopped at once on detach, but the state is left as REFRESHING.
        if (mState == State.REFRESHING) {
            mIndeterminateProgress.stopImmediate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mState) {
            case PULLING:
                mPullProgress.draw(canvas);
                break;

            case REFRESHING:
                mIndeterminateProgress.draw(canvas);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Mark layout flag
        if (!bLayouted) {
            bLayouted = true;
        }

        // Need to rebuild the progress rectangle
        bUpdateRect = true;

        // Forcing here applies the progress mode from the XML attributes, which was set before any
        // layout, as well as any mode set before the view was laid out.
        updateProgressBarRect(true);
    }

    @Override
    protected void onPressed() { }

    @Override
    public void onPull(PullController.Pull pull, float progress) {
        // The order matters: by now the state is already REFRESHING. The pull is collapsed first
        // and only then is the callback told to start refreshing. A pull made while a refresh
        // runs changes no progress, so it starts no second refresh.
        if (mState != State.REFRESHING && setProgressInner(progress)) {
            pull.collapse();
            dispatchStartRefresh();
        }
    }

    @Override
    public void onPullCollapsed() {
        // A collapse after a refresh has started leaves REFRESHING in place. onPullCollapsed is
        // dispatched in every state.
        if (mState == State.PULLING) {
            switchState(State.IDLE);
        }

        dispatchPullCollapsed();
    }

    @Override
    public void onPullReleased(PullController.Pull pull) { }

    @Override
    public void onPullStarted(PullController.Pull pull) {
        // The state is assigned directly, not through switchState, so mProgress keeps its value. A
        // pull that starts during a refresh leaves the view REFRESHING.
        if (mState != State.REFRESHING) mState = State.PULLING;
        dispatchPullStarted();
    }

    @Override
    protected void onReleased() { }

    /**
     * Removes the current action bar callback.
     */
    public void removeActionBarCallback() {
        mActionBarCallback = null;
    }

    /**
     * Method to perform an removing action from {@code actionBar}
     *
     * @see PullToRefreshView#removeFromActionBar(ActionBar, boolean)
     *
     * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} attached to
     */
    public void removeFromActionBar(ActionBar actionBar) {
        removeFromActionBar(actionBar, true);
    }

    /**
     * Method to perform an removing action from {@code actionBar}
     *
     * @param actionBar the {@link ActionBar} which the {@link PullToRefreshView} attached to
     * @param animates whether the removing operation is animated
     *
     * @see ActionBarCallback#onRemoveFromActionBar(android.app.ActionBar, PullToRefreshView)
     * @see ActionBarCallback#onRemovedFromActionBar(android.app.ActionBar, PullToRefreshView)
     */
    public void removeFromActionBar(ActionBar actionBar, boolean animates) {
        // Without a callback, an animated removal falls back to an immediate one. With a custom
        // callback, the removal finishes only when that callback calls
        // dispatchRemovedFromActionBar.
        if (animates && mActionBarCallback != null) {

            // Callback decides when to perform the removing action
            mActionBarCallback.onRemoveFromActionBar(actionBar, PullToRefreshView.this);

        } else {

            // Perform a removing action immediately
            removeFromActionBarInner(actionBar);

        }
    }

    /**
     * Simply sets {@link #lProgressCallback} to {@code null}
     *
     * @see PullToRefreshView#setProgressCallback(PullToRefreshView.ProgressCallback)
     */
    public void removeProgressCallback() {
        lProgressCallback = null;
    }

    /**
     * Simply sets {@link #lCallback} to {@code null}
     *
     * @see PullToRefreshView#setPullToRefreshCallback(PullToRefreshView.PullToRefreshCallback)
     */
    public void removePullToRefreshCallback() {
        lCallback = null;
    }

    /**
     * Sets the callback to override basic action bar callback behaviors.
     *
     * @param callback the callback instance to replace the old, {@link PullToRefreshView#removeActionBarCallback()}
     *                 is equal to {@code this.setActionBarCallback(null)}
     */
    public void setActionBarCallback(ActionBarCallback callback) {
        // Passing null turns off every action bar callback step, and removal then always happens
        // immediately.
        this.mActionBarCallback = callback;
    }

    /**
     * Inflates the layout resource (with this view as parent for layout params, without
     * attaching) and sets it as custom view.
     *
     * @param layoutRes the resource identity to laid out custom view
     *
     * @see #setCustomView(View)
     */
    public void setCustomView(int layoutRes) {
        // The layout is inflated with this view as parent for its params but not attached.
        // setCustomView then replaces those params.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            setCustomView(inflater.inflate(layoutRes, PullToRefreshView.this, false));
        }
    }

    /**
     * Sets the custom view, returned by {@link PullToRefreshView#getCustomView()}. A non-null
     * view is added as a child with match-parent layout params, in place of the previous one.
     *
     * @param customView the custom view
     */
    public void setCustomView(View customView) {
        if (mCustomView != null) removeView(mCustomView);
        this.mCustomView = customView;
        if (mCustomView != null) {
            addView(mCustomView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Used to set colors for the indeterminate progress rectangle.
     *
     * @param colors colors array, shown side by side
     *
     * @see #getIndeterminateProgressColors()
     */
    public void setIndeterminateProgressColors(int[] colors) {
        mIndeterminateProgress.setColors(colors);
    }

    /**
     * Used to set the progress externally, such as click refresh button in
     * global scope. Values outside of {@code [0, 1]} are ignored.
     *
     * @param progress the progress rate as float value
     */
    public void setProgress(float progress) {
        // The range is inclusive, so 1.0 is accepted and starts a refresh.
        if (progress < 0.0f || progress > 1.0f) {
            return;
        }

        setProgressInner(progress);
    }

    /**
     * Registering a callback to be invoked when the displayed progress view's progress value
     * has been changed.
     *
     * @param callback the {@link PullToRefreshView.ProgressCallback} to use
     */
    public void setProgressCallback(PullToRefreshView.ProgressCallback callback) {
        lProgressCallback = callback;
    }

    /**
     * Use to set new display mode of the progress view, please refer {@link ProgressMode}, default
     * mode is {@link ProgressMode#SPLIT}. Takes effect only if the new value differs from the
     * current one.
     *
     * @param progressMode progress mode to apply then
     *
     * @see ProgressMode
     * @see #getProgressMode()
     * @see #setProgressThickness(int)
     */
    public void setProgressMode(ProgressMode progressMode) {
        if (progressMode != mProgressMode) {
            mProgressMode = progressMode;
            // Before layout the direction is not applied yet. The first onLayout applies it.
            bUpdateRect = true;

            updateProgressBarRect(true);
            invalidateProgress();
        }
    }

    /**
     * Set new thickness of the displayed progress bar. Values not greater than zero are ignored.
     *
     * @param thickness the new thickness for progress view
     * @see #getProgressThickness()
     */
    public void setProgressThickness(int thickness) {
        if (thickness > 0 && thickness != mProgressThickness) {
            mProgressThickness = thickness;
            // Only marks the rectangle as outdated. It is rebuilt on the next invalidateProgress
            // once laid out, or at the next layout.
            bUpdateRect = true;

            invalidateProgress();
        }
    }

    /**
     * Used to set the new pull progress color.
     *
     * @param color progress color for the pull progress drawable
     * @see #setPullProgressDrawable(android.graphics.drawable.Drawable)
     * @see #setPullProgressDrawable(int)
     */
    public void setPullProgressColor(int color) {
        if (mPullProgressColor != color) {
            mPullProgressColor = color;

            if (mPullProgress != null) {
                // Replace color
                mPullProgress.setProgressColor(color);
                invalidateProgress();
            } else {
                setPullProgressDrawable(new ColorDrawable(color));
            }
        }
    }

    /**
     * By calling this method, make the view use the drawable of the given resource to draw the
     * pull progress.
     * <p class="note">
     *     If the drawable instance is a {@link ColorDrawable}, it is converted into a 1x1
     *     bitmap drawable filled with its color.
     * </p>
     *
     * @param resId resource identity of the drawable
     */
    public void setPullProgressDrawable(int resId) {
        // Ids of 0 or less are ignored, and so is the id already in use. The id is remembered
        // before the drawable is loaded.
        if (resId > 0 && resId != mPullProgressRes) {
            mPullProgressRes = resId;
            setPullProgressDrawable(mResources.getDrawable(resId));
        }
    }

    /**
     * By calling this method, make the pull progress view use the new {@link Drawable} instance to
     * draw the progress.
     * @param drawable pull progress drawable, must not be null
     */
    public void setPullProgressDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new NullPointerException("Pull progress drawable can not be null.");
        }

        // The wrapped drawable gets its bounds and direction from updateProgressBarRect at once
        // when laid out, otherwise at the first layout.
        mPullProgress = ProgressDrawable.wrap(drawable instanceof ColorDrawable
                ? createDrawableFromColorDrawable((ColorDrawable) drawable) : drawable);
        bUpdateRect = true;
        updateProgressBarRect(true);
        invalidateProgress();
    }

    /**
     * Provides the status callback into listener of {@link PullToRefreshCallback}.
     *
     * @param callback the pull-to-refresh callback to use
     *
     * @see PullToRefreshCallback
     */
    public void setPullToRefreshCallback(PullToRefreshCallback callback) {
        lCallback = callback;
    }

    /**
     * Set duration for the {@code PullToRefreshView} slide down to enter the action bar. If the
     * duration is negative, it is replaced with
     * {@link PullToRefreshView#SLIDE_DOWN_TRANSITION_DURATION}
     *
     * @param duration the duration for view to slide down
     */
    public void setSlideDownTransitionDuration(int duration) {
        // Zero is accepted. Only negative values fall back to the default.
        mSlideDownTransitionDuration = duration < 0 ? SLIDE_DOWN_TRANSITION_DURATION : duration;
    }

    /**
     * Set delay time before the view slides up out of the action bar. If the value is negative,
     * it is replaced with {@link PullToRefreshView#SLIDE_UP_TRANSITION_DELAY}
     *
     * @param delay time as millis second to delay of action bar slide up out of <code>ActionBar</code>
     */
    public void setSlideUpTransitionDelay(int delay){
        mSlideUpTransitionDelay = delay < 0 ? SLIDE_UP_TRANSITION_DELAY : delay;
    }

    /**
     * Set the duration of {@code PullToRefreshView} slide up out of <code>ActionBar</code>. If the
     * value is negative, it is replaced with {@link PullToRefreshView#SLIDE_UP_TRANSITION_DURATION}
     *
     * @param duration duration to when <code>PullToRefreshView</code> slide up out of the {@code ActionBar}
     */
    public void setSlideUpTransitionDuration(int duration){
        mSlideUpTransitionDuration = duration < 0 ? SLIDE_UP_TRANSITION_DURATION : duration;
    }

    /**
     * Sets the title text, also on the custom view if it is a {@link TextView}
     *
     * @param resId text resource ID
     */
    public void setTitle(int resId) {
        // The text goes to both the custom view, when it is a TextView, and the built-in title
        // view.
        if (mCustomView instanceof TextView) {
            ((TextView)mCustomView).setText(resId);
        }

        mTitleView.setText(resId);
    }

    /**
     * Sets the title text, also on the custom view if it is a {@link TextView}
     *
     * @param text text content
     */
    public void setTitle(CharSequence text) {
        if (mCustomView instanceof TextView) {
            ((TextView)mCustomView).setText(text);
        }

        mTitleView.setText(text);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View ignores invalidation requests from drawables it does not verify.
        return super.verifyDrawable(who) || who.equals(mIndeterminateProgress);
    }

}
