package com.dortatra.android.widget.manage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the layout height of one view between 0 (collapsed) and its wrap-content height
 * (expanded). The owning widget reports its size changes through dispatchViewSizeChanged.
 */
public class ViewSizeAssistant {

    private final View mView;
    private int mHeight;
    private ValueAnimator mAnimator;

    public ViewSizeAssistant(View view) {
        mView = view;
        mHeight = view.getHeight();
    }

    public SizeAnimator animateSize() {
        return new SizeAnimator();
    }

    public void dispatchViewSizeChanged(int w, int h) {
        mHeight = h;
    }

    /**
     * A layout height of 0, given by the layout or left by collapseHeight, is the collapsed state.
     */
    public boolean isViewHeightCollapsed() {
        final ViewGroup.LayoutParams params = mView.getLayoutParams();
        return params != null && params.height == 0;
    }

    void setViewHeight(int height) {
        final ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params != null) {
            params.height = height;
            mView.setLayoutParams(params);
        }
    }

    /**
     * Builds one height animation from the view's current height; start() cancels the animation
     * started before it.
     */
    public final class SizeAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        private final ValueAnimator ANIMATOR = new ValueAnimator();
        private int mEndHeight;

        SizeAnimator() {
            ANIMATOR.addUpdateListener(this);
            ANIMATOR.addListener(this);
        }

        public SizeAnimator collapseHeight() {
            mEndHeight = 0;
            ANIMATOR.setIntValues(mHeight, 0);
            return this;
        }

        /**
         * Ends at WRAP_CONTENT, so the view follows later changes of its content.
         */
        public SizeAnimator expandHeight() {
            mView.measure(View.MeasureSpec.makeMeasureSpec(mView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mEndHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            ANIMATOR.setIntValues(mHeight, mView.getMeasuredHeight());
            return this;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A cancelled animation was replaced by a newer one, which sets the height itself.
            if (mAnimator == ANIMATOR) {
                setViewHeight(mEndHeight);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setViewHeight((Integer) animation.getAnimatedValue());
        }

        public SizeAnimator setDuration(long duration) {
            ANIMATOR.setDuration(duration);
            return this;
        }

        /**
         * A null listener adds nothing.
         */
        public SizeAnimator setListener(Animator.AnimatorListener listener) {
            if (listener != null) {
                ANIMATOR.addListener(listener);
            }
            return this;
        }

        public void start() {
            final ValueAnimator running = mAnimator;
            mAnimator = ANIMATOR;
            if (running != null) {
                running.cancel();
            }
            ANIMATOR.start();
        }
    }
}
