/*
 * Turns a downward drag on a view that is already at its top into a pull. The view is shifted down
 * with offsetTopAndBottom, each step is eased by a PullTransformer and capped at a maximum, and
 * drag past the cap is reported as overflow. dispatchTouchEvent runs an IDLE, PULLING, RELEASED
 * state machine. On lift or cancel, an ObjectAnimator drives PullableWrapper.setPullOffset back to
 * zero, and its end callback returns the state to IDLE. All listeners receive the same mutable
 * Pull object, rewritten before each callback, so values should be read during the call. The host
 * must pass every touch event to dispatchTouchEvent and may use shouldInterceptTouchEvent to take
 * the gesture from its children.
 */
package com.dortatra.android.widget.manage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;

import com.dortatra.android.widget.interpolator.ResistanceInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PullController {
    /**
     * IDLE means no gesture and no animation, PULLING means moves drive the offset, and RELEASED
     * means the collapse animator is running.
     */
    private enum PullState {
        IDLE, PULLING, RELEASED;
    }

    private class PullAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Reads where the animator stopped, which matters on cancel: ValueAnimator.cancel on a
            // running animator also delivers onAnimationEnd, so a pull caught mid-collapse resumes
            // from the real offset.
            mPullableWrapper.pullOffset = getAnimatedPullHeight();
            // Callers that cancel and then set a new state must do so after the cancel, or this
            // reset to IDLE overwrites their state.
            mState = PullState.IDLE;
            // Only a collapse that actually reached zero resets the pull and notifies listeners.
            if (mPullableWrapper.pullOffset == 0) {
                dispatchPullCollapsed();
            }
        }
    }

    private class PullAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reports the shrinking offset as a fraction of the cap while collapsing; for example,
            // 100 px of a 200 px cap gives 0.5.
            dispatchPull((Integer) animation.getAnimatedValue() / (float) mMaxPullOffset);
        }
    }

    /**
     * Target of the collapse animator; its pull offset setter is resolved by property name, which
     * finds only a public setter of a public class.
     */
    public class PullableWrapper {
        /**
         * Pixels the view is currently shifted from its laid-out position; every move applies the
         * difference to this value, so it must stay in step with the view.
         */
        int pullOffset;

        View pullableView;

        PullableWrapper(View view) {
            pullableView = view;
        }

        void clearPullOffset() {
            // Shifts back by the stored amount, returning the view to its layout position.
            pullableView.offsetTopAndBottom(-pullOffset);
            pullOffset = 0;
        }

        int getPullOffset() {
            return pullOffset;
        }

        /**
         * Called by the animator through reflection on each frame. With the pull hidden, the
         * requested offset is ignored and the view is placed at minus its own height, but only
         * once it has a height.
         */
        public void setPullOffset(int offset) {
            if (bPullVisible) {
                updatePullOffset(offset);
            } else if (pullableView.getHeight() > 0) {
                updatePullOffset(-pullableView.getHeight());
            }
        }

        void updatePullOffset(int offset) {
            // Moves by the delta only, because offsetTopAndBottom is relative; going from 30 to 50
            // shifts the view 20 px.
            pullableView.offsetTopAndBottom(offset - pullOffset);
            pullOffset = offset;
        }
    }

    private class PullTransformerImpl implements PullTransformer {
        Interpolator interpolator = new ResistanceInterpolator();

        @Override
        public float computePull(float pull, float fraction) {
            if (interpolator != null) {
                pull *= 1 + (interpolator.getInterpolation(fraction) - fraction);
            }

            return pull;
        }
    }

    public static interface OnPullListener {
        public void onPull(Pull pull, float position);

        public void onPullCollapsed();

        public void onPullReleased(Pull pull);

        public void onPullStarted(Pull pull);
    }

    public static interface OnPullOverflowListener {
        public void onPullOverflowed(Pull pull, float position);
    }

    public static interface PullTransformer {
        float computePull(float dy, float pullFraction);
    }

    /**
     * The single shared event object; each dispatch method updates its fields before notifying.
     */
    final Pull PULL_TO_REFRESH;

    public static final int PULL_COLLAPSE_DURATION = 200;
    public static final float MIN_PULL_VELOCITY = 400f;
    public static final float PULL_FRACTION = 0.2f;

    private static final String PULL_ANIMATOR_PROPERTY = "pullOffset";

    private static final int PULL_UP_COLLAPSE_OFFSET = 10;

    /**
     * Makes the velocity tracker report pixels per second.
     */
    private static final int VELOCITY_UNITS = 1000;

    /**
     * 10 dp in pixels, for example 20 px at density 2. At or below this, an upward drag ends the
     * pull instead of shrinking it.
     */
    private final int mPullUpCollapseOffset;

    /**
     * Created without a target. The constructor attaches the wrapper, and collapsePull sets fresh
     * start and end values before each run.
     */
    private final ObjectAnimator PULL_ANIMATOR = ObjectAnimator.ofInt(null, PULL_ANIMATOR_PROPERTY, 0, 0);

    private final Resources RESOURCES;

    private final VelocityTracker VELOCITY_TRACKER = VelocityTracker.obtain();

    private PullState mState = PullState.IDLE;

    private float mTouchLastY = 0;

    /**
     * Accumulated, transformed pull in unrounded pixels. Unlike the view offset it is not capped,
     * so the position sent to listeners can exceed 1.
     */
    private float mPull = 0;
    /**
     * Raw drag beyond the cap, without the transformer applied.
     */
    private float mPullOverflow = 0;
    /**
     * -1 means not yet known, and resolveMaxPullOffset fills it from the view height when a pull
     * starts. It is the divisor for every position sent to listeners.
     */
    private int mMaxPullOffset = -1;

    private float mPullFraction = PULL_FRACTION;
    private PullTransformer mPullTransformer = new PullTransformerImpl();

    private float mMinPullVelocity = 0;

    boolean bEnabled = true;
    boolean bPullVisible = true;

    /**
     * Armed on ACTION_DOWN when the view is at its top; the next moves decide whether a pull
     * begins.
     */
    private boolean bStartPull = false;
    /**
     * Direction of the last move that changed y. dispatchPullUp reads it before it is updated for
     * the current move.
     */
    private boolean bPullingDown = false;

    private List<OnPullListener> aListeners;

    private List<OnPullOverflowListener> aOverflowListeners;

    final PullableWrapper mPullableWrapper;

    public PullController(View pullableView) {
        PULL_ANIMATOR.setInterpolator(new DecelerateInterpolator());
        PULL_ANIMATOR.setDuration(PULL_COLLAPSE_DURATION);
        PULL_ANIMATOR.addListener(new PullAnimatorListener());
        PULL_ANIMATOR.addUpdateListener(new PullAnimatorUpdateListener());

        PULL_TO_REFRESH = new Pull();

        mPullableWrapper = new PullableWrapper(pullableView);
        PULL_ANIMATOR.setTarget(mPullableWrapper);

        RESOURCES = pullableView.getResources();
        // At construction the view usually has no height yet, so the cap stays -1 until the first
        // pull.
        setPullFraction(PULL_FRACTION);
        setMinPullVelocity(MIN_PULL_VELOCITY);

        mPullUpCollapseOffset = (int) (PULL_UP_COLLAPSE_OFFSET * pullableView.getResources().getDisplayMetrics().density);
    }

    private boolean canPullableViewScroll() {
        if (mPullableWrapper.pullableView instanceof AbsListView) {
            AbsListView listView = (AbsListView) mPullableWrapper.pullableView;

            int childCount = listView.getChildCount();
            int firstVisibleItem = listView.getFirstVisiblePosition();

            // A list counts as scrolled when its first visible item is not position 0 or that
            // item's top sits above the top padding; an empty list never counts.
            return (childCount > 0 && (firstVisibleItem > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop()));
        }

        return mPullableWrapper.pullableView.getScrollY() > 0;
    }

    private boolean dispatchPullDown(float dy) {
        // Below the cap the drag moves the view. At or above it, raw pixels go to overflow,
        // measured against the cap; 50 px over a 200 px cap gives 0.25.
        if (mPull < mMaxPullOffset) {
            performPull(dy);
        } else {
            mPullOverflow += dy;
            dispatchPullOverflow(mPullOverflow / mMaxPullOffset);
        }

        return true;
    }

    private boolean dispatchPullUp(float dy) {
        boolean consumed = true;

        // dy is negative here.
        if (mPull > mPullUpCollapseOffset) {
            // mPull can sit above the cap after performPull's last step, so overflow is dropped
            // only once the pull is back within it.
            if (mPull <= mMaxPullOffset) {
                mPullOverflow = 0;
            }

            performPull(dy);
        } else {
            // The first upward move after a downward one is left unconsumed. Another upward move
            // inside the collapse zone collapses the pull.
            if (!bPullingDown) {
                collapsePull();
            } else {
                consumed = false;
            }
        }

        return consumed;
    }

    public static float getPullFraction() {
        return PULL_FRACTION;
    }

    private boolean hasListeners() {
        return aListeners != null && !aListeners.isEmpty();
    }

    private boolean hasOverflowListeners() {
        return aOverflowListeners != null && !aOverflowListeners.isEmpty();
    }

    private boolean hasPullableViewChildren() {
        return mPullableWrapper.pullableView instanceof ViewGroup && ((ViewGroup) mPullableWrapper.pullableView).getChildCount() > 0;
    }

    private void performPull(float dy) {
        if (dy != 0) {
            // The resistance fraction uses the rounded, capped view offset, not mPull.
            mPull += mPullTransformer.computePull(dy, (float) mPullableWrapper.pullOffset / mMaxPullOffset);

            int offset = Math.round(mPull);
            if (offset != mPullableWrapper.pullOffset) {
                // For example, mPull of 199.6 plus a 3 px step is 202.6, which rounds to 203 and
                // is clamped to a 200 px cap, while listeners receive 1.013.
                offset = offset > mMaxPullOffset ? mMaxPullOffset : offset;

                mPullableWrapper.setPullOffset(offset);
            }

            dispatchPull(mPull / mMaxPullOffset);
        }
    }

    private void resolveMaxPullOffset() {
        if (mMaxPullOffset == -1) {
            mMaxPullOffset = Math.round(mPullableWrapper.pullableView.getHeight() * mPullFraction);
        }
    }

    private void setPullableViewFrozen(boolean frozen) {
        // Freezing drops the pressed state and disables the view so it does not react to the drag;
        // enabled is written only when it differs from the target.
        if (frozen && mPullableWrapper.pullableView.isPressed()) {
            mPullableWrapper.pullableView.setPressed(false);
        }

        if (mPullableWrapper.pullableView.isEnabled() == frozen) {
            mPullableWrapper.pullableView.setEnabled(!frozen);
        }
    }

    public void addOnPullListener(OnPullListener listener) {
        // The list is created lazily, and a listener already present is not added twice.
        if (aListeners == null) {
            aListeners = new ArrayList<>();
            aListeners.add(listener);
        } else if (!aListeners.contains(listener)) {
            aListeners.add(listener);
        }
    }

    public void addOnPullToRefreshOverflowListener(OnPullOverflowListener listener) {
        if (aOverflowListeners == null) {
            aOverflowListeners = new ArrayList<>();
            aOverflowListeners.add(listener);
        } else if (!aOverflowListeners.contains(listener)) {
            aOverflowListeners.add(listener);
        }
    }

    void collapsePull() {
        if (mPullableWrapper.pullOffset > 0) {
            // Cancel runs first because its end callback sets IDLE; setting RELEASED afterwards
            // keeps the state of the new run.
            PULL_ANIMATOR.cancel();

            mState = PullState.RELEASED;

            PULL_ANIMATOR.setIntValues(mPullableWrapper.pullOffset, 0);
            PULL_ANIMATOR.start();
        } else {
            // With no offset to animate, the reset and notification happen at once.
            mState = PullState.IDLE;
            mPullableWrapper.pullOffset = 0;
            dispatchPullCollapsed();
        }
    }

    void dispatchPull(float position) {
        PULL_TO_REFRESH.position = position;
        // Combines overflow and pull fractions; a full pull with 0.25 overflow gives 1.25.
        PULL_TO_REFRESH.touchPosition = PULL_TO_REFRESH.pullOverflowPosition + position;

        if (hasListeners()) {
            for (OnPullListener listener : aListeners) {
                if (listener != null) {
                    listener.onPull(PULL_TO_REFRESH, position);
                }
            }
        }
    }

    void dispatchPullCollapsed() {
        setPullableViewFrozen(false);

        // Clearing this lets Pull.collapse start another collapse.
        PULL_TO_REFRESH.isCollapsing = false;

        PULL_TO_REFRESH.position = 0;
        PULL_TO_REFRESH.pullOverflowPosition = 0;

        mPull = mPullOverflow = 0;
        mPullableWrapper.pullOffset = 0;

        if (hasListeners()) {
            for (OnPullListener listener : aListeners) {
                if (listener != null) {
                    listener.onPullCollapsed();
                }
            }
        }
    }

    void dispatchPullOverflow(float position) {
        PULL_TO_REFRESH.pullOverflowPosition = position;

        if (hasOverflowListeners()) {
            for (OnPullOverflowListener listener : aOverflowListeners) {
                if (listener != null) {
                    listener.onPullOverflowed(PULL_TO_REFRESH, position);
                }
            }
        }
    }

    void dispatchPullReleased() {
        if (hasListeners()) {
            for (OnPullListener listener : aListeners) {
                if (listener != null) {
                    listener.onPullReleased(PULL_TO_REFRESH);
                }
            }
        }
    }

    void dispatchPullStarted() {
        if (hasListeners()) {
            for (OnPullListener listener : aListeners) {
                if (listener != null) {
                    listener.onPullStarted(PULL_TO_REFRESH);
                }
            }
        }
    }

    /**
     * Returns true only when the controller used the event, so the caller knows whether to pass it
     * on.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = false;

        if (bEnabled) {
            // Every event is recorded, including the down, so the velocity computed on a move
            // covers the whole gesture.
            VELOCITY_TRACKER.addMovement(event);

            float y = event.getY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    switch (mState) {
                        case IDLE:
                            bStartPull = true;

                            // A view without children is always armed, whatever its scroll
                            // position.
                            if (hasPullableViewChildren()) {
                                bStartPull = !canPullableViewScroll();
                            }
                            break;
                        case RELEASED:
                            // Catches the view mid-collapse. The cancel comes first because its
                            // end callback sets IDLE. The pull then continues without a new
                            // velocity check.
                            PULL_ANIMATOR.cancel();
                            mState = PullState.PULLING;
                            // The pull goes on from where the collapse stopped.
                            mPull = mPullableWrapper.pullOffset;
                            mPullOverflow = PULL_TO_REFRESH.pullOverflowPosition = 0;
                            PULL_TO_REFRESH.position = 0;
                            dispatchPullStarted();
                            consumed = true;
                            break;
                    }

                    mTouchLastY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (bStartPull) {
                        // Only a downward move fast enough starts a pull. A slower one leaves the
                        // controller armed for the next move, and an upward one disarms it. The
                        // starting move itself does not shift the view.
                        if (mTouchLastY < y) {
                            VELOCITY_TRACKER.computeCurrentVelocity(VELOCITY_UNITS);
                            if (VELOCITY_TRACKER.getYVelocity() >= mMinPullVelocity) {
                                mState = PullState.PULLING;
                                resolveMaxPullOffset();
                                dispatchPullStarted();

                                bStartPull = false;
                            } else {
                                consumed = false;
                            }
                        } else {
                            bStartPull = false;
                            consumed = false;
                        }
                    } else {
                        if (mState == PullState.PULLING) {
                            float dy = y - mTouchLastY;

                            if (y > mTouchLastY) {
                                consumed = dispatchPullDown(dy);

                                // Freezes the view while it is dragged down.
                                setPullableViewFrozen(true);
                            } else if (y < mTouchLastY) {
                                if (dispatchPullUp(dy)) {
                                    consumed = true;
                                }
                            } else {
                                // A move with no vertical change is still consumed during a pull.
                                consumed = true;
                            }
                        }
                    }

                    // Keeps the previous direction when y did not change.
                    if (mTouchLastY != y) {
                        bPullingDown = y > mTouchLastY;
                    }

                    mTouchLastY = y;

                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Lift or cancel during a pull notifies release and animates back; in other
                    // states only the gesture flags reset.
                    if (mState == PullState.PULLING) {
                        dispatchPullReleased();
                        collapsePull();
                    }

                    bStartPull = bPullingDown = false;
                    mTouchLastY = 0;

                    break;
                }
            }
        }

        return consumed;
    }

    int getAnimatedPullHeight() {
        // The cast holds because the animator is built with ofInt.
        return (Integer) PULL_ANIMATOR.getAnimatedValue();
    }

    public float getMinPullVelocity() {
        return mMinPullVelocity;
    }

    public int getPullSize() {
        return mMaxPullOffset;
    }

    public PullTransformer getPullTransformer() {
        return mPullTransformer;
    }

    public boolean isEnabled() {
        return bEnabled;
    }

    public boolean isPullVisible() {
        return bPullVisible;
    }

    public void removeOnPullListener(OnPullListener listener) {
        if (hasListeners()) {
            aListeners.remove(listener);
        }
    }

    public void removeOnPullToRefreshOverflowListener(OnPullOverflowListener listener) {
        if (hasOverflowListeners()) {
            aOverflowListeners.remove(listener);
        }
    }

    public void setEnabled(boolean enabled) {
        this.bEnabled = enabled;
    }

    public void setMinPullVelocity(float velocity) {
        if (velocity >= 0) {
            // Converts dp per second to px per second; negative values are ignored.
            mMinPullVelocity = velocity * RESOURCES.getDisplayMetrics().density;
        }
    }

    public void setPullCollapseDuration(int duration) {
        PULL_ANIMATOR.setDuration(duration);
    }

    public void setPullCollapseInterpolator(Interpolator interpolator) {
        PULL_ANIMATOR.setInterpolator(interpolator);
    }

    /**
     * Recomputes the cap only when the view has a height. Otherwise the next pull resolves it from
     * this fraction, but only if the cap is still -1.
     */
    public void setPullFraction(float fraction) {
        if (fraction >= 0) {
            mPullFraction = fraction;

            int height = mPullableWrapper.pullableView.getHeight();

            if (height > 0) {
                mMaxPullOffset = Math.round(height * mPullFraction);
            }
        }
    }

    /**
     * A fixed pixel cap; a later setPullFraction on a laid-out view replaces it.
     */
    public void setPullSize(int size) {
        if (size >= 0) {
            mMaxPullOffset = size;
        }
    }

    public void setPullTransformer(PullTransformer pullTransformer) {
        if (pullTransformer != null) {
            mPullTransformer = pullTransformer;
        }
    }

    public void setPullTransformerInterpolator(Interpolator interpolator) {
        // Only affects the built-in transformer; null turns resistance off.
        if (mPullTransformer instanceof PullTransformerImpl) {
            ((PullTransformerImpl) mPullTransformer).interpolator = interpolator;
        }
    }

    public void setPullVisible(boolean visible) {
        bPullVisible = visible;

        // Hiding snaps the view back to its layout position.
        if (!visible) {
            mPullableWrapper.clearPullOffset();
        }
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        // The event is not read; the answer depends only on state and scroll position.
        return bEnabled && mState == PullState.PULLING && !canPullableViewScroll();
    }

    public final class Pull {
        /**
         * Pull and overflow as fractions of the cap; touchPosition is their sum.
         */
        float position, pullOverflowPosition;
        float touchPosition;

        boolean isCollapsing = false;

        Pull() {}

        /**
         * Returns true only for the call that starts a collapse. Later calls are ignored until
         * dispatchPullCollapsed clears the flag.
         */
        public final boolean collapse() {
            boolean started = false;
            if (!this.isCollapsing) {
                this.isCollapsing = started = true;
                PullController.this.collapsePull();
            }

            return started;
        }

        public final float getPosition() {
            return position;
        }

        public final float getPullOverflowPosition() {
            return pullOverflowPosition;
        }

        public final float getTouchPosition() {
            return touchPosition;
        }
    }
}
